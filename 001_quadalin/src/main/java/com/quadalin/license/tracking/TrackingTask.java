/*
 * Runs one license registration or unregistration on a new thread started by the constructor, and
 * subclasses supply the two operations. While the task runs, a shutdown hook delays JVM exit for
 * up to ten seconds or until the task finishes.
 */
package com.quadalin.license.tracking;

import com.quadalin.license.LicenseManager;
import com.quadalin.runtime.Bridge;

public abstract class TrackingTask implements Runnable
{
	private boolean register;
	private LicenseManager license;
	/**
	 * Written by the task thread and polled by the shutdown hook thread.
	 */
	private boolean finished = false;

	public TrackingTask(LicenseManager license, boolean register,
						String taskName)
	{
		this.license = license;
		this.register = register;
		new Thread(this, taskName).start();
	}

	public void run()
	{
		Thread shutdownBlocker = new Thread()
		{
			@Override
			public void run()
			{
				long msLeft = 10000; //give at most 10 seconds to complete registering
				// Sleeps in 100 ms steps, so the loop runs at most 100 times before giving up.
				while(!finished && msLeft > 0)
				{
					try
					{
						final int SLEEP_INTERVAL = 100;
						msLeft -= SLEEP_INTERVAL;
						Thread.sleep(SLEEP_INTERVAL);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(shutdownBlocker);
		try
		{
			if(register)
			{
				performRegistration(license);
			}
			else
			{
				performUnregistration(license);
			}
		}
		catch(Throwable t)
		{
			// Any failure is logged rather than rethrown, so the finally block always releases the
			// shutdown hook.
			Bridge.getLog().error(t, t);
		}
		finally
		{
			finished = true;
			// Drops the reference to the license so the finished task no longer keeps it
			// reachable.
			license = null;
		}
	}

	protected abstract void performRegistration(LicenseManager license);

	protected abstract void performUnregistration(LicenseManager license);
}
