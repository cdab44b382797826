/*
 * Wraps a toFront call on a version info frame so it can be run as a task.
 */
package com.quadalin.license.dialog;

class BringToFrontRunnable implements Runnable
{
  final VersionInfoFrame frame;

  BringToFrontRunnable(VersionInfoFrame frame)
  {
    this.frame = frame;
  }

  public void run()
  {
    frame.toFront();
  }
}
