/*
 * Fills the backup folder under the base dir before an update. Each name from getBackupFileNames
 * is copied from the default config dir, or from the base dir when it is not found there; then the
 * whole default config is imported into the backup with overwrite on. Finally, each name from
 * getImportFileNames that exists in the config dir and has a copy in the backup is marked for
 * deletion at exit. A null list stops the task at that stage.
 */
package com.quadalin.autoupdate;

import com.quadalin.utils.FileHelper;
import com.quadalin.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;

class BackupTask implements Runnable {
    final AutoUpdate autoUpdate;

    BackupTask(AutoUpdate autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void run() {
        File backup = new File(autoUpdate.getBaseDir() + File.separator + "$$$BACKUP$$$");
        backup.mkdir();
        List<String> list = autoUpdate.getBackupFileNames();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String file = list.get(i);
            // Names are appended with no separator, so each must start with one unless the config
            // dir ends with one.
            File dest = new File(autoUpdate.getDefaultConfigDir() + file);
            if (!dest.exists()) {
                dest = new File(autoUpdate.getBaseDir() + file);
            }
            if (dest.exists()) {
                try {
                    FileHelper.copy(dest, backup);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        autoUpdate.importConfiguration(autoUpdate.getDefaultConfigDir(), autoUpdate.getBaseDir() + "$$$BACKUP$$$", true);
        list = autoUpdate.getImportFileNames();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String n = list.get(i);
            File dest = new File(autoUpdate.getDefaultConfigDir() + File.separator + n);
            // only what reached the backup folder: a file whose copy failed stays
            if (dest.exists() && new File(backup, n).exists()) {
                Utilities.deleteTreeOnExit(dest);
            }
        }

    }
}
