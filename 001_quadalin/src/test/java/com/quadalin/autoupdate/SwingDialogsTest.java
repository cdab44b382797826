/*
 * Drives the Swing form of the update dialogs while the dialog call waits in another thread:
 * windows are found by title, buttons are clicked by their text, and fields are read. The import
 * dialog is a frame when called off the event thread and a modal dialog when called on it. The
 * message and progress checks shared in UiDriver also run here, and a progress monitor must keep a
 * failing task's exception.
 */
package com.quadalin.autoupdate;

import static com.quadalin.ui.UiDriver.checkMessages;
import static com.quadalin.ui.UiDriver.checkProgress;
import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.find;
import static com.quadalin.ui.UiDriver.inThread;
import static com.quadalin.ui.UiDriver.onEventThread;
import static com.quadalin.ui.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;
import com.quadalin.ui.BaseProgressMonitor;

public class SwingDialogsTest {
   /**
    * A fresh folder for each test gives the file chooser a real folder to pick.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final SwingDialogs ui = new SwingDialogs();

   @Test(timeout = 30000)
   public void mainShowsTheImportDialog() throws Exception {
      // main blocks until the dialog closes, so it runs in its own thread; main.get() at the end
      // proves it returned after "Use Default".
      FutureTask<Object> main = inThread(() -> { SwingDialogs.main(new String[0]); return null; });
      Window w = window("Import Configuration");
      assertTrue(find(w, JTextArea.class, t -> true).getText().startsWith("You may import MagicDraw Teamwork Server"));
      assertTrue(find(w, JLabel.class, l -> "Location :".equals(l.getText())) != null);
      click(w, "...");
      // Closing the folder chooser without a choice leaves the import dialog open for the next
      // click.
      window("Select Folder").dispose();
      click(w, "Use Default");
      main.get();
   }

   @Test(timeout = 30000)
   public void createDialogGivesTheFolderAndChoices() throws Exception {
      File old = tmp.newFolder("old");
      // Called off the event thread, the dialog is a JFrame whose folder field starts at the path
      // passed in.
      FutureTask<ImportOptions> offEventThread = inThread(() -> ui.createDialog("/opt/app", "Import?", false, true));
      Window frame = window("Import Configuration");
      assertTrue(frame instanceof JFrame);
      JTextField folder = find(frame, JTextField.class, f -> true);
      assertEquals("/opt/app", folder.getText());
      click(frame, "...");
      JFileChooser chooser = find(window("Select Folder"), JFileChooser.class, c -> true);
      // The choice is made on the event thread, where Swing components are changed. The loop then
      // polls every 20 ms until the chosen path reaches the field.
      SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(old); chooser.approveSelection(); });
      while (!old.getAbsolutePath().equals(folder.getText())) {
         Thread.sleep(20);
      }
      click(frame, "Import all projects");
      click(frame, "Import");
      ImportOptions options = offEventThread.get();
      assertEquals(old.getAbsolutePath(), options.previousInstallDir);
      // Pressing Import after ticking only the projects box gives configuration import on as well,
      // and backup deletion off.
      assertTrue(options.importConfiguration && options.importProjects && !options.deleteBackup);

      // On the event thread the dialog is modal, and with the third argument true it has no folder
      // field.
      FutureTask<ImportOptions> onEventThread = onEventThread(() -> ui.createDialog("/opt/app", "Import?", true, true));
      Window dialog = window("Import Configuration");
      assertTrue(dialog instanceof JDialog && ((JDialog) dialog).isModal());
      assertNull(find(dialog, JTextField.class, f -> true));
      click(dialog, "Delete backup folder");
      click(dialog, "Use Default");
      options = onEventThread.get();
      assertEquals("/opt/app", options.previousInstallDir);
      // "Use Default" keeps the path passed in and leaves both imports off; only the ticked backup
      // deletion is on.
      assertTrue(options.deleteBackup && !options.importConfiguration && !options.importProjects);
   }

   @Test(timeout = 30000)
   public void messagesAndConfirmShowTheirText() throws Exception {
      // The same checks are passed this class's methods, so both dialog forms are held to one
      // behavior.
      checkMessages(ui::confirm, ui::logError, ui::logMessage, ui::showWarning, ui::getDialogParent);
   }

   @Test(timeout = 30000)
   public void runWithProgressReturnsWhenTheRunnableEndsAndCancelStopsIt() throws Exception {
      // Fits the four-argument shape of the shared check by fixing the argument before cancelable
      // to true.
      checkProgress((title, description, runnable, cancelable) -> ui.runWithProgress(title, description, runnable, true, cancelable));
   }

   @Test(timeout = 10000)
   public void monitorKeepsWhatTheTaskThrows() {
      IOException failure = new IOException("no connection");
      Task task = new Task("Download") {
         public void execute() throws Exception {
            throw failure;
         }
      };
      BaseProgressMonitor monitor = new BaseProgressMonitor(null, task, TaskConfig.MODAL_CANCEL_NEW_THREAD);
      // The five-second popup delay is far longer than the task, which fails at once.
      monitor.setMillisToDecideToPopup(5000);
      monitor.start(true);
      assertTrue(task.isException());
      // assertSame proves the task keeps the exception it threw itself, not a wrapper around it.
      assertSame(failure, task.getException());
   }
}
