/*
 * Runnable that copies each import file name reported by AutoUpdate from the source directory into
 * the target directory, optionally with backup, then calls AutoUpdate's finish callback.
 */
package com.quadalin.autoupdate;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ConfigImportTask implements Runnable {
    final String sourceDir;
    final String targetDir;
    final boolean backup;
    final AutoUpdate autoUpdate;

    ConfigImportTask(AutoUpdate autoUpdate, String sourceDir, String targetDir, boolean backup) {
        this.autoUpdate = autoUpdate;
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.backup = backup;
    }

    public void run() {
        List<String> list = autoUpdate.getImportFileNames();
        // A null list returns before the finish callback, whereas an empty list still reaches it.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String file = list.get(i);
            File src = new File(sourceDir + File.separator + file);
            // Names absent from the source are skipped silently, and a failed copy is printed
            // while the loop continues.
            if (src.exists()) {
                try {
                    autoUpdate.copyConfigFile(src, targetDir, file, backup);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        autoUpdate.onImportFinished();
    }
}
