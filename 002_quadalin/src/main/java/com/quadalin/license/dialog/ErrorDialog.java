/*
 * Shows an error message through BaseMessageDialog, titled with the localized ERROR string and
 * drawn with the error icon. It offers two buttons: the ENTER_KEY label yields the inherited OK
 * code and CANCEL yields CANCEL.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.BaseMessageDialog;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ErrorDialog extends BaseMessageDialog
{
    /**
     * Shared by every instance and filled once when the class loads, before any constructor can
     * pass them to the base dialog.
     */
    private static Vector buttonLabels = new Vector();
    private static Hashtable buttonValues = new Hashtable();

    static
    {
        // The order here is the order in which the labels reach the base dialog: ENTER_KEY first,
        // then CANCEL.
        buttonLabels.addElement("ENTER_KEY");
        buttonLabels.addElement("CANCEL");
        buttonValues.put("ENTER_KEY", new Integer(OK));
        buttonValues.put("CANCEL", new Integer(CANCEL));
    }

    public ErrorDialog(Frame parent, String message)
    {
        super(parent,
              Messages.getString("ERROR"),
              true,
              buttonLabels,
              buttonValues,
              null,
              message,
              JOptionPane.ERROR_MESSAGE,
              "/com/quadalin/ui/icons/error.gif");
    }
}
