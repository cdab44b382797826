package com.quadalin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field that selects all its text when it gets the focus.
 */
public class FocusTextField extends JTextField
{
    public FocusTextField()
    {
        this(null, 0);
    }

    public FocusTextField(String text)
    {
        this(text, 0);
    }

    public FocusTextField(String text, int columns)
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
