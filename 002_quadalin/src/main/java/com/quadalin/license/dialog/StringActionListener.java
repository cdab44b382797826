package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StringActionListener implements ActionListener
{
    final KeyFileEntryPanel owner;
    final String value;

    StringActionListener(KeyFileEntryPanel owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    public void actionPerformed(ActionEvent e)
    {
        KeyFileEntryPanel.showFileChooser(owner, value);
    }
}
