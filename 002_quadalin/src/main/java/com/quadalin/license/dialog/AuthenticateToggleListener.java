/*
 * Action listener for the proxy settings dialog's authenticate check box: each action enables or
 * disables the credential fields to match the box's current selection.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthenticateToggleListener implements ActionListener
{
    final ProxySettingsDialog owner;

    AuthenticateToggleListener(ProxySettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        ProxySettingsDialog.setCredentialFieldsEnabled(owner, ProxySettingsDialog.getAuthenticateCheckBox(owner).isSelected());
    }
}
