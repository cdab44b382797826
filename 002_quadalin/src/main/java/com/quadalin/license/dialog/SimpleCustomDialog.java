package com.quadalin.license.dialog;

import com.quadalin.license.notification.dialog.NotificationDialog;

import java.awt.Frame;

class SimpleCustomDialog extends NotificationDialog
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
