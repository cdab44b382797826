package com.quadalin.ui;

import org.junit.Test;

public class LicenseInfoPanelTest {
   @Test(timeout = 30000)
   public void showsTheLicenceRows() {
      UiDriver.checkAboutPanel(LicenseInfoPanel::new);
   }
}
