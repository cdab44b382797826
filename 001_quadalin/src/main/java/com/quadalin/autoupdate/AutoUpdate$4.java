package com.quadalin.autoupdate;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts jar files.
 */
class AutoUpdate$4 implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return name.endsWith(".jar");
    }
}
