/*
 * Runs the same UiDriver about-panel check on LicenseInfoPanel and on AboutInfoPanel, each built
 * through its constructor reference.
 */
package com.quadalin.ui;

import org.junit.Test;

public class LicenseInfoPanelTest {
   @Test(timeout = 30000)
   public void showsTheLicenceRows() {
      UiDriver.checkAboutPanel(LicenseInfoPanel::new);
   }

   @Test(timeout = 30000)
   public void showsTheLicenceRowsOf001sPanelWith002sClassesInFront() {
      UiDriver.checkAboutPanel(AboutInfoPanel::new);
   }
}
