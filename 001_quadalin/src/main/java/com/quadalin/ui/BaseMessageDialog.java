package com.quadalin.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog with an icon, a message and a row of buttons; OK alone unless buttons are given.
 */
public class BaseMessageDialog extends SimpleBaseDialog
{
    /**
     * Shared by every dialog built with the short constructor; both are never changed here.
     */
    private static final List OK_LABELS = Arrays.asList(new String[] { "OK" });
    private static final Hashtable OK_ARMAP = codes(OK_LABELS, new int[] { OK });

    /**
     * @param messageType a <code>JOptionPane</code> message type; the icon is the one of <code>iconPath</code>
     */
    public BaseMessageDialog(Window owner, String title, boolean modal, String message, int messageType, String iconPath)
    {
        this(owner, title, modal, OK_LABELS, OK_ARMAP, null, message, messageType, iconPath);
    }

    public BaseMessageDialog(Window owner, String title, boolean modal, List labels, Hashtable codes, String helpId,
            String message, int messageType, String iconPath)
    {
        super(owner, title, modal, labels, codes, helpId);
        JPanel contents = getContents();
        contents.setLayout(new BorderLayout(10, 10));
        contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Icon on the left, message in the centre, with 10-pixel gaps and margin.
        contents.add(new JLabel(new SwingImageIcon(getClass(), iconPath)), BorderLayout.WEST);
        contents.add(createMessagePanel(message, messageType), BorderLayout.CENTER);
        // Listeners are added once all contents exist.
        addListeners();
        // Packed last, so the size fits the icon and the wrapped message.
        pack();
    }

    /**
     * @return a panel showing the message on as many lines as it needs, wrapped at about 50 characters
     */
    public static JPanel createMessagePanel(String message, int messageType)
    {
        MultiLineLabel label = new MultiLineLabel(message);
        // lay the text out at the wrapping width once, so that a dialog packs to the wrapped height
        label.setSize(label.getFontMetrics(label.getFont()).charWidth('n') * 50, Short.MAX_VALUE);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.CENTER);
        return panel;
    }
}
