package com.quadalin.update;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Background task for update compute
 */
class UpdateTask extends BackgroundTask
{
    final UpdateDialog dialog;
    final String commands[];
    final Updater updater;

    UpdateTask(Updater updater, UpdateDialog dialog, String commands[])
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
            dialog.log("Starting...");
            try
            {
                updater.removeObsoleteFiles(dialog.getProgressListener());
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
            dialog.log(e.getMessage());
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
            finish();
            return;
        }

        if (getResult() != null)
        {
            dialog.log("Update is completed.");
            dialog.stopProgress();
            dialog.getProgressListener().setStatus("Update is completed.");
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
            dialog.log("Update is not completed.");
            dialog.log("Can not uncompress downloaded update file.\n"
                         + "Update file may be corrupted during the file download.\n"
                         + "Try to update again.\n"
                         + "If the update still fails please download installation file\n"
                         + "from www.downloads.example and update the application manually.\n"
                         + "Instructions are available in download area.");

            dialog.stopProgress();
            dialog.getProgressListener().setStatus("Update has not been completed. Please see the details.");
            dialog.setDetailsVisible(true);
            dialog.setCancelEnabled(true);
        }

    }

    public void finish()
    {
        Updater.setFinished(updater, true);

        synchronized (updater)
        {
            updater.notifyAll();
        }
    }

    @Override
    public void cancel()
    {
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
