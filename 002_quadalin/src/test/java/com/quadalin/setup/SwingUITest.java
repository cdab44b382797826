/*
 * Works SwingUI's real windows from the test thread through UiDriver: it waits for a window by
 * title, finds components and clicks buttons by label while createDialog blocks elsewhere. Off the
 * event thread the window must be a JFrame, and on it a modal JDialog. The message and progress
 * checks are handed to UiDriver.
 */
package com.quadalin.setup;

import static com.quadalin.ui.UiDriver.checkMessages;
import static com.quadalin.ui.UiDriver.checkProgress;
import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.find;
import static com.quadalin.ui.UiDriver.inThread;
import static com.quadalin.ui.UiDriver.onEventThread;
import static com.quadalin.ui.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingUITest {
   private final SwingUI ui = new SwingUI();

   @Test(timeout = 30000)
   public void createDialogGivesTheFolderAndChoicesAsSetupOptions() throws Exception {
      // main blocks until the dialog is dismissed, so it runs in its own thread, and get waits for
      // it to end after Use Default is clicked.
      FutureTask<Object> main = inThread(() -> { SwingUI.main(new String[0]); return null; });
      Window w = window("Import Configuration");
      assertTrue(find(w, JTextArea.class, t -> true).getText().startsWith("You may import MagicDraw Teamwork Server"));
      click(w, "Use Default");
      main.get();

      // createDialog blocks until it has an answer, so it runs in another thread while this thread
      // works the window.
      FutureTask<SetupOptions> offEventThread = inThread(() -> ui.createDialog("/opt/app", "Import?", false, true));
      Window frame = window("Import Configuration");
      assertTrue(frame instanceof JFrame);
      JTextField folder = find(frame, JTextField.class, f -> true);
      // invokeAndWait sets the text on the event thread and returns only once that is done, so the
      // new folder is in place before Import is clicked.
      SwingUtilities.invokeAndWait(() -> folder.setText("/opt/app-15"));
      click(frame, "Import all projects");
      click(frame, "Import");
      SetupOptions options = offEventThread.get();
      assertEquals("/opt/app-15", options.location);
      assertTrue(options.importConfig && options.importAllProjects && !options.deleteBackup);

      // On the event thread the window comes up as a modal JDialog. The folder is not edited, so
      // the location stays the given default.
      FutureTask<SetupOptions> onEventThread = onEventThread(() -> ui.createDialog("/opt/app", "Import?", true, false));
      Window dialog = window("Import Configuration");
      assertTrue(dialog instanceof JDialog && ((JDialog) dialog).isModal());
      click(dialog, "Delete backup folder");
      click(dialog, "Import");
      options = onEventThread.get();
      assertEquals("/opt/app", options.location);
      assertTrue(options.importConfig && options.deleteBackup && !options.importAllProjects);
   }

   @Test(timeout = 30000)
   public void messagesAndConfirmShowTheirText() throws Exception {
      checkMessages(ui::confirm, ui::showError, ui::showMessage, ui::showWarning, ui::getParentFrame);
   }

   @Test(timeout = 30000)
   public void runWithDialogShowsProgressUntilTheEndAndCancelStopsIt() throws Exception {
      // The fourth argument of runWithDialog is fixed to true; checkProgress supplies the title,
      // the description, the task and whether it can be cancelled.
      checkProgress((title, description, runnable, cancelable) -> ui.runWithDialog(title, description, runnable, true, cancelable));
   }
}
