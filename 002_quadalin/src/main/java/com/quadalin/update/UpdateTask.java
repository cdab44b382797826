/*
 * Performs the update off the event thread. It removes obsolete files, runs the given commands,
 * then calls removeDdlDiagrams, logging to the dialog. compute returns null on failure and a
 * non-null object on success, and onCompleted turns that result into the dialog's final state.
 * finish and cancel both set the updater's finished flag and notify threads waiting on the
 * updater.
 */
package com.quadalin.update;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Background task for update compute
 */
class UpdateTask extends BackgroundTask
{
    final UpdateFrame dialog;
    final String commands[];
    final Updater updater;

    UpdateTask(Updater updater, UpdateFrame dialog, String commands[])
    {
        super();
        this.updater = updater;
        this.dialog = dialog;
        this.commands = commands;
    }

    /**
     * Runs the update commands in the background thread.
     */
    @Override
    public Object compute()
    {
        try
        {
            dialog.appendLog("Starting...");
            // Failures while removing obsolete files are only printed, so they never stop the
            // commands from running.
            try
            {
                updater.removeObsoleteFiles(dialog.getProgressPanel());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // apply commands
            Updater.runCommands(updater, commands, dialog);
            Updater.removeDdlDiagrams(updater);
        }
        catch (IOException e)
        {
            // An IOException from the later steps skips the rest and returns null, which
            // onCompleted treats as failure.
            dialog.appendLog(e.getMessage());
            e.printStackTrace();
            return null;
        }
        return new Object();
    }

    /*
     * Reports the update outcome in the event dispatching thread.
     */
    @Override
    public void onCompleted()
    {
        //After performing some actions the application should be restarted to take all changes into effect.
        if(Updater.isRestartNeeded(updater))
        {
            // When a restart is needed, the success or failure report is skipped and waiting
            // threads are released at once.
            finish();
            return;
        }

        if (getResult() != null)
        {
            dialog.appendLog("Update is completed.");
            dialog.showCompleted();
            dialog.getProgressPanel().setMessage("Update is completed.");
            if (Updater.isIntegrationFound(updater))
            {
                JOptionPane.showMessageDialog(dialog,
                                              "MagicDraw integration with other application is found!\n"
                                      + "To update integration, please restart integration script.", "Warning",
                                              JOptionPane.WARNING_MESSAGE);
            }

            finish();
        }
        else
        {
            dialog.appendLog("Update is not completed.");
            dialog.appendLog("Can not uncompress downloaded update file.\n"
                         + "Update file may be corrupted during the file download.\n"
                         + "Try to update again.\n"
                         + "If the update still fails please download installation file\n"
                         + "from www.downloads.example and update the application manually.\n"
                         + "Instructions are available in download area.");

            dialog.showCompleted();
            dialog.getProgressPanel().setMessage("Update has not been completed. Please see the details.");
            dialog.setDetailsVisible(true);
            // On failure finish is not called, so waiters on the updater stay blocked until cancel
            // or finish runs.
            dialog.setCancelEnabled(true);
        }

    }

    public void finish()
    {
        // The flag is set before notifyAll, so a woken waiter that rechecks it sees true.
        Updater.setFinished(updater, true);

        // notifyAll needs the updater's monitor held, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (updater)
        {
            updater.notifyAll();
        }
    }

    @Override
    public void cancel()
    {
        // Without a thread, cancel only sets the finished flag and wakes waiters.
        if (getThread() != null)
        {
            try
            {
                getThread().stop();
            }
            catch(ThreadDeath death)
            {
                //thread killed
            }
        }
        Updater.setFinished(updater, true);

        synchronized (updater)
        {
            updater.notifyAll();
        }
    }
}
