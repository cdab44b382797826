/*
 * Hides the dialog held by a progress thread when run as a task.
 */
package com.quadalin.license.dialog;

class HideProgressRunnable implements Runnable
{
  final ProgressThread thread;

  HideProgressRunnable(ProgressThread thread)
  {
    this.thread = thread;
  }

  public void run()
  {
    thread.dialog.setVisible(false);
  }
}
