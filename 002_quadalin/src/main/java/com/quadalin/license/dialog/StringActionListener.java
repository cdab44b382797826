/*
 * On each action event, calls KeyFileEntryPanel.showFileChooser for the stored panel with the
 * install directory given at construction.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StringActionListener implements ActionListener
{
    final KeyFileEntryPanel owner;
    final String installDir;

    StringActionListener(KeyFileEntryPanel owner, String installDir) {
        this.owner = owner;
        this.installDir = installDir;
    }

    public void actionPerformed(ActionEvent e)
    {
        KeyFileEntryPanel.showFileChooser(owner, installDir);
    }
}
