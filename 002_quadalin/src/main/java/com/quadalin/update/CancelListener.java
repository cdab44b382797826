/*
 * Reacts to an action by cancelling the dialog's callback, when one is set, then closing the
 * dialog frame.
 */
package com.quadalin.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel listener: exit from the application. cancel thread
 */
class CancelListener implements ActionListener
{
    final UpdateFrame dialog;

    CancelListener(UpdateFrame updateDialog)
    {
        dialog = updateDialog;
    }

    /*
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        if (dialog.callback != null)
            dialog.callback.cancel();
        // The frame is closed even when no callback exists.
        dialog.closeFrame();
    }
}
