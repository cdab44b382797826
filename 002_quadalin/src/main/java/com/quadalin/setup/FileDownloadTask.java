/*
 * Task that downloads a URL using the owner's proxy settings and timeout and reports progress
 * through its own status. It stores the resulting file in slot 0 of a caller-supplied array, so
 * the caller can read the file after the task has run.
 */
package com.quadalin.setup;

import com.quadalin.runtime.Bridge;
import com.quadalin.task.Task;

import java.io.File;
import java.io.IOException;

class FileDownloadTask extends Task {
    final File[] files;
    final String url;
    final UpdateManager owner;

    FileDownloadTask(UpdateManager owner, String title, File[] files, String url) throws IOException {
        super(title);
        this.owner = owner;
        this.files = files;
        this.url = url;
    }

    public void execute() throws Exception {
        files[0] = UpdateManager.downloadFile(
                this.url,
                UpdateManager.getProxySettings(this.owner),
                this.owner.getTimeout(),
                getStatus());
    }

    /**
     * Cancelling stops the task and only logs a debug message; no file is stored in that case.
     */
    public void interrupt() {
        super.interruptAndStop();
        Bridge.getLog().debug("Checking for updates canceled.");
    }
}
