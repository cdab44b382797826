package com.quadalin.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that shows text on several lines: a text area with the look of a label.
 */
public class MultiLineLabel extends JTextArea
{
    public MultiLineLabel(String text)
    {
        super(text);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setBorder(null);
        setOpaque(false);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
