/*
 * Shows a yes/no dialog over the owner's parent frame and writes whether Yes was chosen into a
 * caller-supplied one-slot array, so SwingUI.confirm can read the answer.
 */
package com.quadalin.setup;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

class ConfirmRunnable implements Runnable
{
   /**
    * Single-element array shared with the caller; run() writes its answer into slot 0.
    */
   final boolean[] result;
   final String msg;
   final SwingUI owner;

   ConfirmRunnable(SwingUI owner, boolean[] result, String msg)
   {
      this.owner = owner;
      this.result = result;
      this.msg = msg;
   }

   public void run()
   {
      result[0] = JOptionPane.showConfirmDialog(owner.getParentFrame(), msg,
               UIManager.getString("OptionPane.titleText"),
               JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      // Hidden after the dialog closes so a placeholder owner frame does not stay on screen.
      owner.hideFakeFrame();
   }
}
