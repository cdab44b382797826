/*
 * Tracking task whose registration installs the license and whose unregistration uninstalls it;
 * the thread is named "VTT" unless a name is given.
 */
package com.quadalin.license.tracking;

import com.quadalin.license.LicenseManager;

public class VttTrackingTask extends TrackingTask
{
	public VttTrackingTask(LicenseManager license, boolean register)
	{
		this(license, register, "VTT");
	}

	public VttTrackingTask(LicenseManager license, boolean register, String taskName)
	{
		super(license, register, taskName);
	}

	@Override
	protected void performRegistration(LicenseManager license)
	{
		license.installLicense();
	}

	@Override
	protected void performUnregistration(LicenseManager license)
	{
		license.uninstall(false);
	}
}
