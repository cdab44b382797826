/*
 * Plain holder that pairs a button with its label string and records the key entry panel that owns
 * them.
 */
package com.quadalin.license.dialog;

import javax.swing.JButton;

public class ButtonEntry
{
    final AbstractKeyEntryPanel owner;
    protected JButton button;
    protected String label;

    public ButtonEntry(AbstractKeyEntryPanel owner, JButton button, String label)
    {
        this.owner = owner;
        this.button = button;
        this.label = label;
    }
}
