package com.quadalin.ui;

import com.quadalin.runtime.RuntimeUIConstants;

import javax.swing.JFrame;

/**
 * An invisible-looking frame (undecorated, tiny, centred, with the window icon) that shows itself,
 * so a dialog without a parent frame gets an entry in the task bar. Hide it when the dialog is closed.
 */
public class FakeFrame extends JFrame
{
    public FakeFrame()
    {
        setUndecorated(true);
        setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
        setSize(1, 1);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
