/*
 * Shows a modal dialog titled with the tool name and the key type's name, whose only content is a
 * KeyFileEntryPanel built with this dialog as its owner. Closing is handled by ParentCloseListener
 * rather than by the window itself. getResult and getItems read their values from the panel.
 */
package com.quadalin.license.dialog;

import com.quadalin.license.LicenseKeyType;
import com.quadalin.ui.Dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Collection;

/**
 * A modal dialog for entering license keys.
 */
public class LicenseDialog extends Dialog {
    private KeyFileEntryPanel panel;

    public LicenseDialog(Frame owner, String tool, String installDir, LicenseKeyType keyType) {
        super(owner, tool + " " + keyType.getKeyName(), true);

        panel = new KeyFileEntryPanel(keyType, tool, installDir, this);

        // The close button does nothing by itself here, so closing depends on the
        // ParentCloseListener added below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        cp.add(panel, BorderLayout.CENTER);

        addWindowListener(new ParentCloseListener(this));

        // Pressing Enter in the dialog activates the panel's OK button.
        getRootPane().setDefaultButton(this.panel.getButtonsPanel().getOKButton());
    }

    protected boolean checkVisibility() {
        return true;
    }

    public int getResult() {
        return this.panel.getResult();
    }

    public Collection getItems() {
        return this.panel.getKeys();
    }

    static KeyFileEntryPanel getPanel(LicenseDialog dialog) {
        return dialog.panel;
    }
}
