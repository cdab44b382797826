/*
 * Drives UpdateDialog through UiDriver. The dialog is made and shown on the event thread inside
 * onEventThread, while the test thread waits for the window by title, inspects it and clicks a
 * button. setVisible does not return until a button closes the dialog, so the future yields the
 * option that getResult reports for the button pressed.
 */
package com.quadalin.setup;

import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.find;
import static com.quadalin.ui.UiDriver.onEventThread;
import static com.quadalin.ui.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JEditorPane;

import org.junit.Test;

public class UpdateDialogTest {
   @Test(timeout = 30000)
   public void showsTheContentWithTheGivenOptionsAndGivesThePressedOne() throws Exception {
      FutureTask<Integer> result = onEventThread(() -> {
         // With these flags, the window has an Update License button and the extra Later button
         // but no Update to New Version button, as the assertions check.
         UpdateDialog dialog = new UpdateDialog(null, "<html><body><b>Version 17.0</b> is out</body></html>", true, false, true, new JButton("Later"));
         dialog.setVisible(true);
         return dialog.getResult();
      });
      Window w = window("Update Information");
      // The editor pane's document holds the text without the HTML tags, so the bold part and the
      // rest read as one sentence.
      javax.swing.text.Document content = find(w, JEditorPane.class, p -> true).getDocument();
      assertTrue(content.getText(0, content.getLength()).contains("Version 17.0 is out"));
      assertNull(find(w, JButton.class, b -> b.getText().equals("Update to New Version")));
      assertTrue(find(w, JButton.class, b -> b.getText().equals("Later")) != null);
      click(w, "Update License");
      // result.get blocks until the dialog has closed and the callable has returned.
      assertEquals(UpdateDialog.UPDATE_LICENSE_OPTION, (int) result.get());

      result = onEventThread(() -> {
         // Different flags and no extra button; the Close button must give CLOSE_OPTION.
         UpdateDialog dialog = new UpdateDialog(null, "<html>Up to date</html>", false, true, false, null);
         dialog.setVisible(true);
         return dialog.getResult();
      });
      click(window("Update Information"), "Close");
      assertEquals(UpdateDialog.CLOSE_OPTION, (int) result.get());
   }
}
