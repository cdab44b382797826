/*
 * Builds a yes/no question dialog over the presenter's frame and writes the answer into a
 * one-element array supplied by the caller.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.BaseMessageDialog;

class QuestionDialogRunnable implements Runnable
{
  final String message;
  final int[] result;
  final LicenseUiPresenter presenter;

  QuestionDialogRunnable(LicenseUiPresenter p, String message, int[] result)
  {
    presenter = p;
    this.message = message;
    this.result = result;
  }

  public void run()
  {
    BaseMessageDialog messagedialog = new SimpleListDialog(this, presenter.getFrame(), Messages.getString("QUESTION"), true, BaseMessageDialog.YES_NO_LABELS, BaseMessageDialog.YES_NO_ARMAP, null, message, 0, "/com/quadalin/ui/icons/question.gif");
    messagedialog.setVisible(true);
    // Slot 0 of the shared array carries the answer back to whoever queued this task.
    result[0] = messagedialog.getResult();
  }
}
