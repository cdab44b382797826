package com.quadalin.ui;

import com.quadalin.commonresources.Messages;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog with contents above a row of buttons. The buttons are given as message keys, each with
 * its result code; a button closes the dialog with its code, OK only when {@link #onOK()} agrees.
 * Enter presses the first button; Escape and closing the window leave the result -1.
 */
public class SimpleBaseDialog extends Dialog
{
    protected static final int CANCEL = 0;
    protected static final int OK = 1;
    protected static final int YES = 2;
    protected static final int NO = 3;
    protected static final int HELP = 4;

    public static final List OK_CANCEL_LABELS = Arrays.asList(new String[] { "OK", "CANCEL" });
    public static final Hashtable OK_CANCEL_ARMAP = codes(OK_CANCEL_LABELS, new int[] { OK, CANCEL });
    public static final List OK_CANCEL_HELP_LABELS = Arrays.asList(new String[] { "OK", "CANCEL", "HELP" });
    public static final Hashtable OK_CANCEL_HELP_ARMAP = codes(OK_CANCEL_HELP_LABELS, new int[] { OK, CANCEL, HELP });
    public static final List CLOSE_LABELS = Arrays.asList(new String[] { "CLOSE" });
    public static final Hashtable CLOSE_ARMAP = codes(CLOSE_LABELS, new int[] { CANCEL });
    public static final List YES_NO_LABELS = Arrays.asList(new String[] { "YES", "NO" });
    public static final Hashtable YES_NO_ARMAP = codes(YES_NO_LABELS, new int[] { YES, NO });

    private final List labels;
    private final Hashtable codes;
    private final JPanel contents = new JPanel();
    private final ButtonsPanel controls = new ButtonsPanel();
    private int result = -1;

    public SimpleBaseDialog(Window owner, String title, boolean modal, List labels, Hashtable codes)
    {
        this(owner, title, modal, labels, codes, null);
    }

    /**
     * @param helpId the help topic of the Help button; there is no help system here, so Help does nothing
     */
    public SimpleBaseDialog(Window owner, String title, boolean modal, List labels, Hashtable codes, String helpId)
    {
        super(owner, title, modal);
        this.labels = labels;
        this.codes = codes;
        for (int i = 0; i < labels.size(); i++)
        {
            controls.addButtonWithString(Messages.getString((String) labels.get(i)));
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(contents, BorderLayout.CENTER);
        getContentPane().add(controls, BorderLayout.SOUTH);
    }

    static Hashtable codes(List labels, int[] values)
    {
        Hashtable codes = new Hashtable();
        for (int i = 0; i < values.length; i++)
        {
            codes.put(labels.get(i), Integer.valueOf(values[i]));
        }
        return codes;
    }

    public JPanel getContents()
    {
        return contents;
    }

    public ButtonsPanel getControls()
    {
        return controls;
    }

    /**
     * Makes the buttons close the dialog with their codes, Enter press the first and Escape close it.
     */
    public void addListeners()
    {
        for (int i = 0; i < labels.size(); i++)
        {
            final int code = ((Integer) codes.get(labels.get(i))).intValue();
            if (code != HELP)
            {
                controls.getButton(i + 1).addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (code != OK || onOK())
                        {
                            close(code);
                        }
                    }
                });
            }
        }
        getRootPane().setDefaultButton(controls.getButton(1));
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close(-1);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Called by the OK button.
     * @return false to keep the dialog open
     */
    protected boolean onOK()
    {
        return true;
    }

    private void close(int code)
    {
        result = code;
        dispose();
    }

    /**
     * @return the code of the button that closed the dialog, -1 when it was closed otherwise
     */
    public int getResult()
    {
        return result;
    }
}
