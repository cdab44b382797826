package com.quadalin.autoupdate;

/**
 * Updater for the server: warns that the server must not be running and exits once the updater has started.
 */
public abstract class ServerInstaller extends AutoUpdate
{

    @Override
    public void onUpdaterStarted()
    {
        super.onUpdaterStarted();
        System.exit(0);
    }


    @Override
    public void checkForUpdates(final boolean force)
    {
        getUi().logMessage("Make sure the server is not running!");
        super.checkForUpdates(force);
    }
}
