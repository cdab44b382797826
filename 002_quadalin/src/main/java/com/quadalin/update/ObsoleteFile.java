/*
 * Immutable pair of a path and a flag saying whether that path needs a backup, both fixed by the
 * constructor.
 */
package com.quadalin.update;

class ObsoleteFile
{
    private final String path;
    private final boolean backupRequired;

    ObsoleteFile(String path, boolean backupRequired)
    {
        this.path = path;
        this.backupRequired = backupRequired;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isBackupRequired()
    {
        return backupRequired;
    }
}
