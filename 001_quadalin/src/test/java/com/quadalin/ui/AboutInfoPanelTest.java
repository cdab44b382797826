/*
 * Runs UiDriver's about-panel check against AboutInfoPanel. It shows each panel in an AboutDialog,
 * closes the dialog with its Close button, and hands the panel back so that its labels can be
 * read.
 */
package com.quadalin.ui;

import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.onEventThread;
import static com.quadalin.ui.UiDriver.window;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class AboutInfoPanelTest {
   @Test(timeout = 30000)
   public void showsTheLicenceRowsInTheAboutDialog() throws Exception {
      // checkAboutPanel applies this function once per license state; each call waits for its
      // dialog to close through shown.get before returning the panel.
      UiDriver.checkAboutPanel(license -> {
         AboutInfoPanel panel = new AboutInfoPanel(license);
         FutureTask<Object> shown = onEventThread(() -> {
            new AboutDialog(null, panel).setVisible(true);
            return null;
         });
         try {
            click(window("About"), "Close");
            shown.get();
         } catch (Exception e) {
            // Function cannot throw checked exceptions, so a failure is rethrown as an
            // AssertionError to fail the test.
            throw new AssertionError(e);
         }
         return panel;
      });
   }
}
