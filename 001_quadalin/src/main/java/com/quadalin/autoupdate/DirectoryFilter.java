/*
 * File filter that accepts a path only when it names an existing directory.
 */
package com.quadalin.autoupdate;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
    final AutoUpdate autoUpdate;

    DirectoryFilter(AutoUpdate autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
