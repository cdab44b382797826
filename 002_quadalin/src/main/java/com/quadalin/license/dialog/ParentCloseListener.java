/*
 * Window listener that maps a close request on the license dialog to a cancel on that dialog's
 * panel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ParentCloseListener extends WindowAdapter
{
    final LicenseDialog owner;

    ParentCloseListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        LicenseDialog.getPanel(owner).cancel();
    }
}
