/*
 * Action listener that forwards any action event to the license agreement panel's ok method,
 * ignoring the event's contents.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
    final LicenseAgreementPanel owner;

    OkActionListener(LicenseAgreementPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.ok();
    }
}
