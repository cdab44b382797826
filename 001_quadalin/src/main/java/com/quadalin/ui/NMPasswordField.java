package com.quadalin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * A password field that selects all it holds when it gets the focus, as {@link FocusTextField} does.
 */
public class NMPasswordField extends JPasswordField
{
    public NMPasswordField(String text, int columns)
    {
        super(text, columns);
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                selectAll();
            }
        });
    }
}
