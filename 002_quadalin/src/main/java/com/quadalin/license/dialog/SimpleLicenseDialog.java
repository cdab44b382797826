/*
 * Behaves like LicenseDialog, but also keeps a LicenseUiPresenter in a package-visible field and
 * overrides useSimpleShowing to return true.
 */
package com.quadalin.license.dialog;

import com.quadalin.license.LicenseKeyType;

import java.awt.Frame;

/**
 * License dialog that uses simple showing.
 */
class SimpleLicenseDialog extends LicenseDialog {
    final LicenseUiPresenter host;

    SimpleLicenseDialog(LicenseUiPresenter ui, Frame owner, String tool, String installDir, LicenseKeyType keyType) {
        super(owner, tool, installDir, keyType);
        this.host = ui;
    }

    protected boolean useSimpleShowing() {
        return true;
    }
}
