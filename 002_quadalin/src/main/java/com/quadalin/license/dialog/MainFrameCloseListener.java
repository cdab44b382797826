/*
 * Window listener that cancels the license frame's panel when the user closes the frame, so a
 * close is handled as a cancel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrameCloseListener extends WindowAdapter
{
    final LicenseFrame owner;

    MainFrameCloseListener(LicenseFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        LicenseFrame.getPanel(owner).cancel();
    }
}
