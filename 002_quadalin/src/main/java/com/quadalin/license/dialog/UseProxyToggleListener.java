/*
 * Action listener for the proxy settings dialog's use-proxy check box: each action enables or
 * disables the proxy fields to match whether the box is selected.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseProxyToggleListener implements ActionListener
{
    final ProxySettingsDialog owner;

    UseProxyToggleListener(ProxySettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        ProxySettingsDialog.setProxyFieldsEnabled(owner, ProxySettingsDialog.getUseProxyCheckBox(owner).isSelected());
    }
}
