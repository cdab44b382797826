/*
 * Builds a dialog holding an indeterminate progress bar and, when needCancel is set, a Cancel
 * button. The constructor lays out the content, sets the default button, packs the dialog and
 * centres it on the owner. The Cancel button's only action is hiding the dialog, and showMessage
 * opens a message box owned by it.
 */
package com.quadalin.setup.dialogs;

import com.quadalin.ui.ButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Progress dialog of the installer: an indeterminate bar and, when asked for, a Cancel button that closes it.
 */
public class ProgressDialog extends JDialog
{
   public ProgressDialog(Frame owner, String title, boolean isModal, boolean needCancel, boolean destroyOnWorkerDone, JButton toFocus)
   {
      super(owner, title, isModal);
      JPanel content = new JPanel(new BorderLayout(0, 5));
      content.setBorder(new EmptyBorder(5, 5, 5, 5));
      JProgressBar progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);
      // Keeps the bar's own preferred height and fixes the width at 400 pixels, so pack sizes the
      // dialog from it.
      progressBar.setPreferredSize(new Dimension(400, progressBar.getPreferredSize().height));
      content.add(progressBar, BorderLayout.CENTER);
      if (needCancel)
      {
         ButtonsPanel buttons = new ButtonsPanel();
         // The label comes from the look and feel's option pane text, matching the Cancel button
         // of standard dialogs.
         JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
         cancel.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Hiding a modal dialog lets the setVisible(true) call that showed it return.
               setVisible(false);
            }
         });
         buttons.addButton(cancel);
         content.add(buttons, BorderLayout.SOUTH);
      }
      setContentPane(content);
      // Enter triggers toFocus, and null leaves the dialog with no default button.
      getRootPane().setDefaultButton(toFocus);
      // Packing comes before positioning, so the centring uses the final size.
      pack();
      setLocationRelativeTo(owner);
   }

   /**
    * Shows the message in a message box over this dialog.
    */
   public void showMessage(String message)
   {
      // The message box is modal and blocks the caller until it is closed.
      JOptionPane.showMessageDialog(this, message);
   }
}
