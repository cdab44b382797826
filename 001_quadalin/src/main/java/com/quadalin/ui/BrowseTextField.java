package com.quadalin.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A text field with a "..." button that calls {@link #browse()} while the field is enabled.
 */
public abstract class BrowseTextField extends JPanel
{
    private final FocusTextField textField = new FocusTextField();

    public BrowseTextField()
    {
        super(new BorderLayout(5, 0));
        JButton browseButton = new JButton("...");
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isEnabled())
                {
                    browse();
                }
            }
        });
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
    }

    /**
     * Lets the user pick the value, e.g. with a file chooser.
     */
    protected abstract void browse();

    /**
     * @return the text field
     */
    public JComponent getComponent()
    {
        return textField;
    }
}
