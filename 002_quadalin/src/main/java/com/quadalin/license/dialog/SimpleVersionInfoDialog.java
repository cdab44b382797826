package com.quadalin.license.dialog;

import java.awt.Frame;
import java.util.Map;

import javax.swing.JComponent;

class SimpleVersionInfoDialog extends VersionInfoDialog
{
    final LicenseUiPresenter owner;

    SimpleVersionInfoDialog(LicenseUiPresenter owner, Frame parent, String productName, Map versionInfo, JComponent licensingDetails, boolean remoteRequestPossible) {
        super(parent, productName, versionInfo, licensingDetails, remoteRequestPossible);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
