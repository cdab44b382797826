/*
 * Modal dialog hosting a ConfigurationPanel. Closing from the title bar only shows a message
 * asking for a choice, so the dialog ends only when one of the panel's buttons disposes it.
 * getConfiguration forwards to the panel.
 */
package com.quadalin.setup;

import com.quadalin.autoupdate.ImportOptions;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ImportDialog extends JDialog {

    private ConfigurationPanel configPanel;

    public ImportDialog(Frame parent, ConfigurationPanel panel) {
        // Because the dialog is modal, setVisible(true) blocks the caller until a panel button
        // disposes it, after which getConfiguration can be read.
        super(parent, "Import Configuration", true);
        configPanel = panel;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                JOptionPane.showMessageDialog (
                    ImportDialog.this,
                    ConfigurationPanel.SELECT_OPTIONS_MESSAGE);
            }
        });
        Container contentPane = getContentPane ();
        contentPane.setLayout(new BorderLayout());
        contentPane.add (configPanel, BorderLayout.CENTER);
        pack ();
        // A null argument centers the dialog on the screen.
        setLocationRelativeTo (null);
    }

    public ImportOptions getConfiguration(){
        return configPanel.getConfiguration();
    }
}
