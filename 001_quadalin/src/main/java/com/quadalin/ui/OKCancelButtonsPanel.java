/*
 * Adds translated OK and Cancel buttons first in a ButtonsPanel row, so fixed indexes reach them.
 */
package com.quadalin.ui;

import com.quadalin.commonresources.Messages;

import javax.swing.JButton;

/**
 * A row of buttons starting with OK and Cancel.
 */
public class OKCancelButtonsPanel extends ButtonsPanel
{
    public OKCancelButtonsPanel()
    {
        addButtonWithString(Messages.getString("OK"));
        addButtonWithString(Messages.getString("CANCEL"));
    }

    public JButton getOKButton()
    {
        // Indexes count from 1, so 1 is OK.
        return getButton(1);
    }

    public JButton getCancelButton()
    {
        return getButton(2);
    }
}
