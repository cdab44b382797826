/*
 * Shows a VersionInfoPanel built from a version map and optional licensing details, in a dialog
 * titled with the formatted APPLICATION_VERSION_INFO string. Closing the window does nothing by
 * itself; a VersionInfoCloseListener handles the close. getResult reads the panel's result, and
 * the panel's OK button is the default button.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.Dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.WindowConstants;

public class VersionInfoDialog extends Dialog
{
    private VersionInfoPanel versionInfoPanel;

    public VersionInfoDialog(Frame parent, String productName, Map versionInfo,
                             boolean scrollable)
    {
        // With this constructor the panel gets null licensingDetails.
        this(parent, productName, versionInfo, null, scrollable);
    }

    public VersionInfoDialog(Frame parent, String productName, Map versionInfo,
                             JComponent licensingDetails, boolean scrollable)
    {
        // The product name fills the first placeholder of the APPLICATION_VERSION_INFO message.
        super(parent, Messages.getStringFor("APPLICATION_VERSION_INFO",
                                            new String[] {productName}),
              true);

        versionInfoPanel = new VersionInfoPanel(versionInfo, licensingDetails, this,
                                                scrollable);

        // Paired with VersionInfoCloseListener below, so every close through the window frame goes
        // through that listener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(versionInfoPanel, BorderLayout.CENTER);
        addWindowListener(new VersionInfoCloseListener(this));
        getRootPane().setDefaultButton(versionInfoPanel.getButtonsPanel().getOKButton());
        // Sizes the dialog only after the panel, listener and default button are in place.
        pack();
    }

    /**
     * Overrides the Dialog hook to return false for every instance.
     */
    protected boolean rememberBounds()
    {
        return false;
    }

    /**
     * Overrides the Dialog hook to return true for every instance.
     */
    protected boolean checkVisibility()
    {
        return true;
    }

    public int getResult()
    {
        return versionInfoPanel.getResult();
    }

    /**
     * Package-level access to the private panel.
     */
    static VersionInfoPanel getPanel(VersionInfoDialog owner) {
        return owner.versionInfoPanel;
    }
}
