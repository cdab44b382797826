/*
 * Window listener that makes closing the license agreement frame cancel its agreement panel, so
 * closing the window counts as a cancel.
 */
package com.quadalin.license.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PresenterCloseListener extends WindowAdapter
{
    final LicenseAgreementFrame owner;

    PresenterCloseListener(LicenseAgreementFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        LicenseAgreementFrame.getAgreementPanel(owner).cancel();
    }
}
