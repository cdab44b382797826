/*
 * Window listener that cancels the version info dialog's panel when the window is being closed, so
 * closing is handled as a cancel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VersionInfoCloseListener extends WindowAdapter
{
    final VersionInfoDialog owner;

    VersionInfoCloseListener(VersionInfoDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        VersionInfoDialog.getPanel(owner).cancel();
    }
}
