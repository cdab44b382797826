/*
 * A tracking task that reports registration by installing the license and unregistration by
 * uninstalling it through the license manager, leaving everything else to TrackingTask.
 */
package com.quadalin.license.tracking;

import com.quadalin.license.LicenseManager;

public class VttTrackingTask extends TrackingTask
{
  public VttTrackingTask(LicenseManager license, boolean registerMode)
  {
    // Uses "VTT" as the thread name when the caller gives none.
    this(license, registerMode, "VTT");
  }

  public VttTrackingTask(LicenseManager license, boolean registerMode, String threadName)
  {
    super(license, registerMode, threadName);
  }

  @Override
  protected void reportRegistration(LicenseManager license)
  {
    license.installLicense();
  }

  @Override
  protected void reportUnregistration(LicenseManager license)
  {
    license.uninstall(false);
  }
}
