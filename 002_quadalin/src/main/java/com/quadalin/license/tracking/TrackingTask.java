/*
 * Reports a registration or an unregistration, chosen by registerMode, on a new named thread that
 * the constructor starts as soon as the object exists. While it runs, it registers a
 * TrackingShutdownHook for itself. Any Throwable from the subclass's report method is logged
 * instead of rethrown. Whatever the outcome, the finished flag is then set and the license
 * reference is dropped.
 */
package com.quadalin.license.tracking;

import com.quadalin.license.LicenseManager;
import com.quadalin.runtime.Bridge;

public abstract class TrackingTask
  implements Runnable
{
  private LicenseManager license;
  private boolean registerMode;
  private boolean finished = false;

  public TrackingTask(LicenseManager license, boolean registerMode, String threadName)
  {
    this.license = license;
    this.registerMode = registerMode;
    new Thread(this, threadName).start();
  }

  public void run() {
    TrackingShutdownHook shutdownHook = new TrackingShutdownHook(this);
    Runtime.getRuntime().addShutdownHook(shutdownHook);
    try {
      if (this.registerMode)
        reportRegistration(this.license);
      else
        reportUnregistration(this.license);
    }
    catch (Throwable e)
    {
      Bridge.getLog().error(e, e);
    }
    finally
    {
      this.finished = true;
      this.license = null;
    }
  }

  protected abstract void reportRegistration(LicenseManager license);

  protected abstract void reportUnregistration(LicenseManager license);

  static boolean isFinished(TrackingTask task)
  {
    return task.finished;
  }
}
