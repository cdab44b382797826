package com.quadalin.license.tracking;

import com.quadalin.license.LicenseSession;

public class VttTrackingTask extends TrackingTask
{
  public VttTrackingTask(LicenseSession license, boolean registerMode)
  {
    this(license, registerMode, "VTT");
  }

  public VttTrackingTask(LicenseSession license, boolean registerMode, String threadName)
  {
    super(license, registerMode, threadName);
  }

  @Override
  protected void reportRegistration(LicenseSession license)
  {
    license.trackRegistration();
  }

  @Override
  protected void reportUnregistration(LicenseSession license)
  {
    license.trackUnregistration(false);
  }
}
