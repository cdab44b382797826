/*
 * BaseMessageDialog variant built for QuestionDialogRunnable. It passes the button labels, their
 * values and the message unchanged to the superclass constructor, and its only change in behaviour
 * is returning true from useSimpleShowing.
 */
package com.quadalin.license.dialog;

import com.quadalin.ui.BaseMessageDialog;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.List;

class SimpleListDialog extends BaseMessageDialog
{
    final QuestionDialogRunnable owner;

    SimpleListDialog(QuestionDialogRunnable owner, Frame frame, String title, boolean modal, List buttonLabels, Hashtable buttonValues, String name, String message, int icon, String iconPath) {
        super(frame, title, modal, buttonLabels, buttonValues, name, message, icon, iconPath);
        this.owner = owner;
    }

    protected boolean useSimpleShowing()
    {
        return true;
    }
}
