package com.quadalin.update;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * close listener: cancel update if the window closed and exit from the application
 */
class ExitOnCloseListener extends WindowAdapter
{
    final UpdateDialog dialog;

    ExitOnCloseListener(UpdateDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    /*
     * @see WindowListener#windowClosing(WindowEvent)
     */
    @Override
    public void windowClosing(WindowEvent e)
    {
        if (UpdateDialog.getTask(dialog) != null)
            UpdateDialog.getTask(dialog).cancel();
        System.exit(0);
    }
}
