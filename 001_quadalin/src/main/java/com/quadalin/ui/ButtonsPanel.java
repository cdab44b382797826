package com.quadalin.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A right-aligned row of buttons. Buttons are counted from 1.
 */
public class ButtonsPanel extends JPanel
{
    private final JPanel row;
    private final List<JButton> buttons = new ArrayList<JButton>();
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    public ButtonsPanel()
    {
        this(Collections.<String>emptyList(), true);
    }

    /**
     * @param labels a button for each label
     * @param sameSize give all buttons the width of the widest
     */
    public ButtonsPanel(List<String> labels, boolean sameSize)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        row = new JPanel(sameSize ? new GridLayout(1, 0, 5, 0) : new FlowLayout(FlowLayout.RIGHT, 5, 0));
        add(row);
        for (String label : labels)
        {
            addButtonWithString(label);
        }
    }

    public void addButton(JButton button)
    {
        buttons.add(button);
        for (ActionListener listener : listeners)
        {
            button.addActionListener(listener);
        }
        row.add(button);
        revalidate();
    }

    public void addButtonWithString(String label)
    {
        addButton(new JButton(label));
    }

    /**
     * @param index the button's place in the row, from 1
     */
    public JButton getButton(int index)
    {
        return buttons.get(index - 1);
    }

    /**
     * @return the button with the given text, or null
     */
    public JButton getButton(String label)
    {
        for (JButton button : buttons)
        {
            if (label.equals(button.getText()))
            {
                return button;
            }
        }
        return null;
    }

    /**
     * Adds the listener to every button, also to those added later.
     */
    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
        for (JButton button : buttons)
        {
            button.addActionListener(listener);
        }
    }
}
