package com.quadalin.license.dialog;

import com.quadalin.license.LicenseKeyType;

import java.awt.Frame;

/**
 * License dialog that uses simple showing.
 */
class SimpleLicenseDialog extends LicenseDialog {
    final LicenseUiPresenter host;

    SimpleLicenseDialog(LicenseUiPresenter ui, Frame owner, String tool, String toolVersion, LicenseKeyType version) {
        super(owner, tool, toolVersion, version);
        this.host = ui;
    }

    protected boolean useSimpleShowing() {
        return true;
    }
}
