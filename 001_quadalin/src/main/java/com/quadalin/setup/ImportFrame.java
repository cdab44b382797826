/*
 * Frame version of ImportDialog. It is not modal, carries the runtime window icon and uses the
 * same guard that turns a title-bar close into a reminder message. It asks to be brought to the
 * front once it becomes displayable. The caller must wait for a panel button to dispose it before
 * reading getConfiguration, which forwards to the panel.
 */
package com.quadalin.setup;

import com.quadalin.autoupdate.ImportOptions;
import com.quadalin.runtime.RuntimeUIConstants;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ImportFrame extends JFrame{

    private ConfigurationPanel configPanel;

    public ImportFrame(ConfigurationPanel panel) {
        super ("Import Configuration");
        setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
        // The default close does nothing, so the listener below can show the reminder without the
        // frame closing.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        JOptionPane.showMessageDialog(ImportFrame.this, ConfigurationPanel.SELECT_OPTIONS_MESSAGE);
                    }
        });
        configPanel = panel;
        getContentPane ().add (configPanel);
        pack ();
        setLocationRelativeTo (null);
    }

    public ImportOptions getConfiguration(){
        return configPanel.getConfiguration();
    }

    /**
     * addNotify runs when the frame gains its native peer, for example during pack(). Deferring
     * toFront with invokeLater lets it run after the current event work, once the frame can
     * actually be raised.
     */
    public void addNotify () {
        super.addNotify ();

        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                toFront ();
            }
        });
    }

    public static final void main (String args []) {
        final String message = "You may import MagicDraw Teamwork Server configuration and projects from other Teamwork Server installations.\n" +
                             "Specify Teamwork Server installatation directory from which you would like to import configuration,\n" +
                             "otherwise the default Teamwork Server configuration will be used.\n";
    }
}
