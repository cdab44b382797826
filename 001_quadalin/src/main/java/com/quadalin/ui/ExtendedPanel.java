package com.quadalin.ui;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel that names the component to get the focus when its window opens.
 */
public class ExtendedPanel extends JPanel
{
    /**
     * Kept so removeNotify takes off exactly the listener added.
     */
    private WindowListener openListener;

    /**
     * @return the component to focus when the window opens, or null for the window's own choice
     */
    public Component getDefaultFocusable()
    {
        return null;
    }

    public void addNotify()
    {
        // The panel must already sit in a window here, or getWindowAncestor returns null.
        super.addNotify();
        SwingUtilities.getWindowAncestor(this).addWindowListener(openListener = new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                Component focusable = getDefaultFocusable();
                if (focusable != null)
                {
                    // Requested on windowOpened, since focus can't go to a window not yet shown.
                    focusable.requestFocusInWindow();
                }
            }
        });
    }

    public void removeNotify()
    {
        SwingUtilities.getWindowAncestor(this).removeWindowListener(openListener);
        super.removeNotify();
    }
}
