/*
 * RegisterLaterDialog subclass built for LicenseUiPresenter. It passes every constructor argument
 * to the superclass and only overrides useSimpleShowing to return true.
 */
package com.quadalin.license.dialog;

import com.quadalin.license.registration.ui.RegisterLaterDialog;

import java.awt.Frame;

class SimpleCustomDialog extends RegisterLaterDialog
{
    final LicenseUiPresenter owner;

    SimpleCustomDialog(LicenseUiPresenter owner, Frame parent, String title, int notificationOptions) {
        super(parent, title, notificationOptions);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
