/*
 * A VersionInfoDialog that keeps its creating LicenseUiPresenter and overrides useSimpleShowing to
 * always return true, unlike the base class.
 */
package com.quadalin.license.dialog;

import java.awt.Frame;
import java.util.Map;

import javax.swing.JComponent;

class SimpleVersionInfoDialog extends VersionInfoDialog
{
    final LicenseUiPresenter owner;

    SimpleVersionInfoDialog(LicenseUiPresenter owner, Frame parent, String productName, Map versionInfo, JComponent licensingDetails, boolean scrollable) {
        super(parent, productName, versionInfo, licensingDetails, scrollable);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
