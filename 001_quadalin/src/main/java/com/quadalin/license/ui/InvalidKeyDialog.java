/*
 * Modal error message box offering two options keyed ENTER_KEY and CANCEL.
 */
package com.quadalin.license.ui;

import com.quadalin.ui.BaseMessageDialog;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class InvalidKeyDialog extends BaseMessageDialog {

  /**
   * Shared by every instance; the static block fills both collections once, giving ENTER_KEY the
   * value 1 and CANCEL the value 0.
   */
  private static Vector optionKeys = new Vector();
  private static Hashtable optionValues = new Hashtable();
  
  static {
    optionKeys.addElement("ENTER_KEY");
    optionKeys.addElement("CANCEL");

    optionValues.put("ENTER_KEY", Integer.valueOf(1));
    optionValues.put("CANCEL", Integer.valueOf(0));
  }
  
  public InvalidKeyDialog(Frame owner, String message) {
    super(owner, com.quadalin.commonresources.Messages.getString( "ERROR" ), true, optionKeys, optionValues, null, message, JOptionPane.ERROR_MESSAGE, "/com/quadalin/ui/icons/error.gif" );
  }
}
