/*
 * Hosts a KeyFileEntryPanel in a frame titled with the given title plus the key type's name, and
 * forwards the result and key queries to that panel. A result of -1 means the user has not
 * finished yet. Closing the window does nothing by itself; a MainFrameCloseListener handles the
 * close, and the panel's OK button is the default button.
 */
package com.quadalin.license.dialog;

import com.quadalin.license.LicenseKeyType;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class LicenseFrame extends JFrame implements PresentableFrame
{
    private KeyFileEntryPanel licensePanel;

    public LicenseFrame(String title,
                        String installDir,
                        LicenseKeyType keyType)
    {
        super(title + " " + keyType.getKeyName());
        licensePanel = new KeyFileEntryPanel(keyType, title, installDir, this);

        // The close box alone leaves the frame open, so every close goes through the listener
        // added below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        setIconImage(RuntimeUIConstants.WINDOWICON.getImage());

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(licensePanel, BorderLayout.CENTER);

        pack();
        addWindowListener(new MainFrameCloseListener(this));
        // Enter in the frame triggers the panel's OK button.
        getRootPane().setDefaultButton(licensePanel.getButtonsPanel().getOKButton());

        setLocationRelativeTo(null);
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        // Queued on the event thread, so it runs only after the native peer exists and the current
        // event has finished.
        SwingUtilities.invokeLater(new BringToFrontTask(this));
    }

    public boolean isPresentationFinished()
    {
        return getResult() != -1;
    }

    public int getResult()
    {
        return licensePanel.getResult();
    }

    public Collection getItems()
    {
        return licensePanel.getKeys();
    }

    /**
     * Package-level access to the private panel for other classes in this package.
     */
    static KeyFileEntryPanel getPanel(LicenseFrame owner) {
        return owner.licensePanel;
    }
}
