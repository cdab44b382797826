/*
 * Filters directory listings down to names ending in ".jar".
 */
package com.quadalin.autoupdate;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts jar files.
 */
class FileNameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        // The match is case-sensitive.
        return name.endsWith(".jar");
    }
}
