/*
 * YesNoCancelDlg variant for LicenseUiPresenter; withCancel and the other arguments go unchanged
 * to the superclass, and useSimpleShowing is overridden to return true.
 */
package com.quadalin.license.dialog;

import com.quadalin.ui.YesNoCancelDlg;

import java.awt.Frame;

class SimpleYesNoCancelDialog extends YesNoCancelDlg
{
    final LicenseUiPresenter owner;

    SimpleYesNoCancelDialog(LicenseUiPresenter owner, Frame frame, String title, boolean modal, String name, boolean withCancel) {
        super(frame, title, modal, name, withCancel);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
