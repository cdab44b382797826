/*
 * Implements the updater's user interface with Swing. Errors, messages and yes/no questions appear
 * as JOptionPane dialogs, long work runs as a Task under a progress monitor, and import choices
 * come from a configuration panel shown in a dialog or frame. Every dialog is parented on
 * getDialogParent, which lazily creates a placeholder FakeFrame unless a real frame was set. Each
 * method hides that placeholder again once its dialog returns. confirm and createDialog pick their
 * path by whether they run on the event dispatch thread.
 */
package com.quadalin.autoupdate;

import com.quadalin.setup.ConfigurationPanel;
import com.quadalin.setup.ImportDialog;
import com.quadalin.setup.ImportFrame;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;
import com.quadalin.ui.BaseProgressMonitor;
import com.quadalin.ui.FakeFrame;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class SwingDialogs implements com.quadalin.autoupdate.ApplicationUi
{
    private Frame dialogParent;

    public SwingDialogs()
    {
        // If the preferred look and feel cannot be applied, the failure is ignored and Swing's
        // current look and feel stays.
        String lookAndFeel = RuntimeEnvironment.getRuntime().getPreferredLookAndFeelForOS();

        try
        {
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    public void logError(String s, Throwable throwable)
    {
        if (throwable != null)
        {
            // Only the throwable's message is appended on a new line; its stack trace is not
            // shown.
            s += "\n" + throwable.getMessage();
        }
        JOptionPane.showMessageDialog(
                getDialogParent(),
                s,
                "Error",
                JOptionPane.ERROR_MESSAGE);
        hideFakeDialogParent();
    }

    public boolean confirm(String s)
    {
        // One-element array so the Runnable, which can only capture effectively final locals, can
        // pass its answer back.
        final boolean[] result = new boolean[1];

        Runnable showConfirmDialog = new Runnable()
        {
            public void run()
            {
                result[0] = JOptionPane.showConfirmDialog(
                        getDialogParent(),
                        s,
                        UIManager.getString("OptionPane.titleText"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
                hideFakeDialogParent();
            }
        };

        // On the event dispatch thread the dialog is shown directly, because invokeAndWait cannot
        // be called from that thread. From any other thread the call blocks until the user
        // answers.
        if (SwingUtilities.isEventDispatchThread())
        {
            showConfirmDialog.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(showConfirmDialog);
            }
            catch (Exception e)
            {
                // If the call fails, result[0] stays false, so the question counts as answered
                // "no".
                e.printStackTrace();
            }
        }

        return result[0];
    }

    public void runWithProgress(
            final String taskName,
            final String description,
            final Runnable runnable,
            boolean modal,
            boolean cancelable)
    {
        // The runnable runs inside execute, so cancelling goes through interrupt, which stops the
        // task and prints a warning.
        Task task = new Task(taskName)
        {
            public void execute() throws Exception
            {
                runnable.run();
            }

            public void interrupt()
            {
                super.interruptAndStop();
                showWarning(description + "canceled.");
            }
        };

        BaseProgressMonitor progressMonitor = new BaseProgressMonitor(
                getDialogParent(),
                task,
                cancelable ? TaskConfig.MODAL_CANCEL_NEW_THREAD : TaskConfig.MODAL_NEW_THREAD)
        {
            public void addWindowListenerForDeactivatingCheck(JDialog dialog)
            {
                // no deactivation check
            }

            public boolean isSilentMode()
            {
                return false;
            }
        };

        progressMonitor.setMillisToDecideToPopup(1);
        progressMonitor.setUpdateFrequency(3000);
        progressMonitor.setIndeterminate(true);
        task.getStatus().setDescription(description);
        task.getStatus().setCurrent(0);
        task.getStatus().setIndeterminate(true);
        task.getStatus().setDescription(description);

        progressMonitor.start(true);
        // Runs after the monitor's start call returns, so the placeholder is hidden only then.
        hideFakeDialogParent();
    }

    public void showWarning(String s)
    {
        System.out.println(s);
    }


    public Frame getDialogParent()
    {
        if (dialogParent == null)
        {
            dialogParent = new FakeFrame();
        }
        return dialogParent;
    }

    protected void hideFakeDialogParent()
    {
        // A frame supplied through setDialogParent is never hidden; only the placeholder is.
        if (dialogParent instanceof FakeFrame)
        {
            dialogParent.setVisible(false);
        }
    }

    public void setDialogParent(JFrame frame)
    {
        dialogParent = frame;
    }

    /**
     * Shows the import dialog with a sample message and no old location, for trying the dialog by
     * hand.
     */
    public static void main(String[] args)
    {
        SwingDialogs sd = new SwingDialogs();
        sd.createDialog(null, "You may import MagicDraw Teamwork Server configuration and projects from other Teamwork Server installations.\nSpecify Teamwork Server installatation directory from which you would like to import configuration,\notherwise the default Teamwork Server configuration will be used.\n", false, true);
    }

    @Override
    public ImportOptions createDialog(String oldLocation, String message, boolean deleteBackup, boolean canImportProjects)
    {
        ImportOptions options;
        // On the event dispatch thread the configuration is read as soon as setVisible returns,
        // then the temporary owner frame is disposed.
        if (SwingUtilities.isEventDispatchThread() )
        {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ConfigurationPanel component = new ConfigurationPanel(oldLocation, message, deleteBackup, canImportProjects);
            frame.setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
            ImportDialog importDialog = new ImportDialog(frame, component);
            importDialog.setVisible(true);
            options = importDialog.getConfiguration();
            frame.dispose();
        }
        else
        {
            final ConfigurationPanel component = new ConfigurationPanel(oldLocation, message, deleteBackup, canImportProjects);
            ImportFrame importDialog = new ImportFrame(component);
            importDialog.setVisible(true);
            // Off the event dispatch thread this polls every 10 ms until the frame is hidden.
            // Interrupts are ignored, so only hiding the frame ends the wait.
            while (importDialog.isVisible())
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
            options = importDialog.getConfiguration();
        }
        return options;
    }

    @Override
    public void logMessage(String message)
    {
        JOptionPane.showMessageDialog(
                getDialogParent(),
                message,
                "Message",
                JOptionPane.INFORMATION_MESSAGE);

        hideFakeDialogParent();
    }
}
