/*
 * Routes openUrl calls from the update dialog to AutoUpdate.onUserMessage, whose default does
 * nothing, so an AutoUpdate subclass decides what opening a URL from the server message does.
 */
package com.quadalin.autoupdate;

import com.quadalin.setup.UpdateDialog;

import java.awt.Frame;

import javax.swing.JButton;

class UserMessageDialog extends UpdateDialog {
    final AutoUpdate autoUpdate;

    UserMessageDialog(AutoUpdate autoUpdate, Frame parent, String msg, boolean applyPatchOption, boolean allowSpecificVersion, boolean updateLicense, JButton customButton) {
        super(parent, msg, applyPatchOption, allowSpecificVersion, updateLicense, customButton);
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void openUrl(String url) {
        autoUpdate.onUserMessage(url);
    }
}
