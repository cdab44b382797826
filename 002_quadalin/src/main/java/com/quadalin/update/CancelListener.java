package com.quadalin.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel listener: exit from the application. cancel thread
 */
class CancelListener implements ActionListener
{
    final UpdateDialog dialog;

    CancelListener(UpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    /*
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        if (UpdateDialog.getTask(dialog) != null)
            UpdateDialog.getTask(dialog).cancel();
        dialog.close();
    }
}
