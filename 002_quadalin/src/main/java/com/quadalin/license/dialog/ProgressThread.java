/*
 * Thread that runs the given task and then, in a finally block, queues a HideProgressRunnable on
 * the event dispatch thread. The queuing happens whether the task returns normally or throws.
 */
package com.quadalin.license.dialog;

import javax.swing.SwingUtilities;

class ProgressThread extends Thread
{
  final ProgressDialog dialog;
  final LicenseUiPresenter presenter;

  ProgressThread(LicenseUiPresenter lui, Runnable runnable, ProgressDialog progressdialog)
  {
    super(runnable);
    presenter = lui;
    dialog = progressdialog;
  }

  public void run()
  {
    try
    {
      // Thread.run invokes the Runnable that was passed to the constructor.
      super.run();
    }
    finally
    {
      SwingUtilities.invokeLater(new HideProgressRunnable(this));
    }
  }
}
