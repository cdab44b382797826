package com.quadalin.autoupdate;

public class ImportOptions
{
    /**
     * Projects will be imported too.
     */
    public boolean importProjects;
    /**
     * Configuration files will be imported.
     */
    public boolean importConfiguration;
    /**
     * Whether the backup folder should be deleted.
     */
    public boolean deleteBackup;

    /**
     * Location of previous installion - from where files will be imported if needed.
     */
    public String previousInstallDir;
}
