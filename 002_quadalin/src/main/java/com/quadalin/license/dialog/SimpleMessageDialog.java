/*
 * BaseMessageDialog variant for LicenseUiPresenter with one message and icon. It forwards every
 * constructor argument to the superclass and returns true from useSimpleShowing.
 */
package com.quadalin.license.dialog;

import com.quadalin.ui.BaseMessageDialog;

import java.awt.Frame;

class SimpleMessageDialog extends BaseMessageDialog
{
    final LicenseUiPresenter owner;

    SimpleMessageDialog(LicenseUiPresenter owner, Frame frame, String title, boolean modal, String message, int icon, String iconPath) {
        super(frame, title, modal, message, icon, iconPath);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
