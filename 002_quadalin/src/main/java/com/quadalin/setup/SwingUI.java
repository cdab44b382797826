/*
 * Swing implementation of the update UI. Messages, errors and confirmations appear as option panes
 * over a parent frame, long work runs under a modal progress monitor, and an import dialog
 * collects setup options. The parent frame is created lazily as a FakeFrame unless setFrame
 * supplies one. Each dialog method calls hideFakeFrame afterwards, so a placeholder frame does not
 * linger. Calls may come from the event thread or from other threads; confirm and createDialog
 * check which case applies and act on it.
 */
package com.quadalin.setup;

import com.quadalin.autoupdate.ImportOptions;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;
import com.quadalin.ui.BaseProgressMonitor;
import com.quadalin.ui.FakeFrame;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * UI for swing user interface
 */
public class SwingUI implements UpdateUi
{
   /**
    * Owner for dialogs; it is null until getParentFrame or setFrame assigns it.
    */
   private Frame frame;

   /**
    * Basic constructor
    */
   public SwingUI()
   {
      String laf = RuntimeEnvironment.getRuntime().getPreferredLookAndFeelForOS();
      // If the look-and-feel switch fails, the error is ignored and Swing keeps its current look
      // and feel.
      try
      {
         UIManager.setLookAndFeel(laf);
      }
      catch (Exception e)
      {
         //ignore
      }
   }

   public void showError(final String message, Throwable t)
   {
      String errorMessage;
      // The cause's message goes on a new line; for example "Copy failed" with cause message "disk
      // full" shows "Copy failed\ndisk full".
      if (t != null)
      {
         errorMessage = message + "\n" + t.getMessage();
      } else
      {
         errorMessage = message;
      }
      JOptionPane.showMessageDialog(getParentFrame(), errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
      hideFakeFrame();
   }

   public boolean confirm(final String msg)
   {
      // One-slot array through which ConfirmRunnable passes the answer back across threads.
      final boolean[] result = new boolean[1];
      Runnable r = new ConfirmRunnable(this, result, msg);
      // invokeAndWait cannot be called from the event thread, so the dialog runs directly there;
      // from any other thread the call blocks until the user answers.
      if (SwingUtilities.isEventDispatchThread())
      {
         r.run();
      } else
      {
         try
         {
            SwingUtilities.invokeAndWait(r);
         }
         catch (Exception e)
         {
            // If invokeAndWait fails, result[0] keeps its default false, so confirm answers no.
            e.printStackTrace();
         }

      }
      return result[0];
   }

   public void runWithDialog(final String title, final String message, final Runnable run, final boolean newThread, final boolean showCancel)
   {
      final Task task = new RunnableTask(this, title, run, message);

      // showCancel chooses between the cancellable and the plain modal new-thread task
      // configuration.
      BaseProgressMonitor dialog =
         new SetupProgressMonitor(this, getParentFrame(), task, showCancel ? TaskConfig.MODAL_CANCEL_NEW_THREAD : TaskConfig.MODAL_NEW_THREAD);
      // A 1 ms popup delay makes the monitor appear almost at once; progress is indeterminate
      // because a plain Runnable reports no steps.
      dialog.setMillisToDecideToPopup(1);
      dialog.setUpdateFrequency(3000);
      dialog.setIndeterminate(true);
      task.getStatus().setDescription(message);
      task.getStatus().setCurrent(0);
      task.getStatus().setIndeterminate(true);
      task.getStatus().setDescription(message);
      dialog.start(true);
      // Runs after start returns, so a placeholder frame is hidden once the monitor is done with
      // it.
      hideFakeFrame();
   }

   public void showWarning(String message)
   {
      // Warnings, including cancellation notices from RunnableTask, go to standard output rather
      // than to a dialog.
      System.out.println(message);
   }

   public Frame getParentFrame()
   {
      // Creates a placeholder frame on first use, so this never returns null.
      if (frame == null)
      {
         frame = new FakeFrame();
      }
      return frame;
   }

   protected void hideFakeFrame()
   {
      // Only a placeholder frame is hidden; a frame supplied through setFrame stays visible.
      if (frame instanceof FakeFrame)
      {
         frame.setVisible(false);
      }
   }

   public void setFrame(JFrame frame)
   {
      this.frame = frame;
   }

   /**
    * Shows the import dialog on its own with sample text, no previous location, deletion
    * disallowed and project import allowed; the result is discarded.
    */
   public static void main(String[] args)
   {
      new SwingUI().createDialog(null, "You may import MagicDraw Teamwork Server configuration and projects from other Teamwork Server installations.\n" +
         "Specify Teamwork Server installatation directory from which you would like to import configuration,\n" +
         "otherwise the default Teamwork Server configuration will be used.\n",
         false, true);
   }


   public SetupOptions createDialog(String oldLocation, String message, boolean deleteAllowed, boolean canImportAllProjects)
   {
      // On the event thread, the configuration is read as soon as dialog.setVisible returns. On
      // any other thread, an ImportFrame is shown and this thread polls every 10 ms until the
      // frame is hidden, then reads the configuration.
      if (SwingUtilities.isEventDispatchThread())
      {
         JFrame dialogFrame = new JFrame();
         // The owner frame ignores close requests.
         dialogFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
         ConfigurationPanel model = new ConfigurationPanel(oldLocation, message, deleteAllowed, canImportAllProjects);
         dialogFrame.setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
         ImportDialog dialog = new ImportDialog(dialogFrame, model);
         dialog.setVisible(true);
         return toSetupOptions(dialog.getConfiguration());
      }
      else
      {
         ConfigurationPanel model = new ConfigurationPanel(oldLocation, message, deleteAllowed, canImportAllProjects);
         ImportFrame dialog = new ImportFrame(model);
         dialog.setVisible(true);
         // wait until the frame is closed
         while( dialog.isVisible() )
         {
            try
            {
               // Interruptions are swallowed, so the wait ends only when the frame stops being
               // visible.
               Thread.sleep(10);
            }
            catch( InterruptedException e )
            {
            }
         }
         return toSetupOptions(dialog.getConfiguration());
      }
   }

   /**
    * Copies the four import choices into SetupOptions one field at a time.
    */
   private static SetupOptions toSetupOptions(ImportOptions configuration)
   {
      SetupOptions options = new SetupOptions();
      options.location = configuration.previousInstallDir;
      options.importConfig = configuration.importConfiguration;
      options.deleteBackup = configuration.deleteBackup;
      options.importAllProjects = configuration.importProjects;
      return options;
   }

   public void showMessage(String message)
   {
      JOptionPane.showMessageDialog(getParentFrame(), message, "Message", JOptionPane.INFORMATION_MESSAGE);
      hideFakeFrame();
   }
}
