/*
 * ErrorDialog variant tied to a LicenseUiPresenter; its only change is returning true from
 * useSimpleShowing.
 */
package com.quadalin.license.dialog;

import java.awt.Frame;

class SimpleErrorDialog extends ErrorDialog
{
    final LicenseUiPresenter owner;

    SimpleErrorDialog(LicenseUiPresenter owner, Frame parent, String message) {
        super(parent, message);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
