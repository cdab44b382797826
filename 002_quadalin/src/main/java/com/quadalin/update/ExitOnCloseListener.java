package com.quadalin.update;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * close listener: cancel update if the window closed and exit from the application
 */
class ExitOnCloseListener extends WindowAdapter
{
    final UpdateFrame dialog;

    ExitOnCloseListener(UpdateFrame dialog)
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
        if (dialog.callback != null)
            dialog.callback.cancel();
        System.exit(0);
    }
}
