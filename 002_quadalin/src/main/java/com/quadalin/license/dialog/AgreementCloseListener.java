/*
 * Window listener that treats closing a license agreement dialog as cancelling it, by calling
 * cancel on that dialog's agreement panel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AgreementCloseListener extends WindowAdapter
{
    final LicenseAgreementDialog owner;

    AgreementCloseListener(LicenseAgreementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        LicenseAgreementDialog.getPanel(owner).cancel();
    }
}
