/*
 * Window listener that turns a close request on the version info frame into a cancel on that
 * frame's details panel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
    final VersionInfoFrame owner;

    DialogCloseListener(VersionInfoFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        VersionInfoFrame.getDetailsPanel(owner).cancel();
    }
}
