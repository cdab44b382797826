/*
 * Downloads one URL to a temporary file with its owner's proxy and timeout settings, reporting
 * through the task's status. It hands the file back in a caller-supplied array.
 */
package com.quadalin.autoupdate;

import com.quadalin.runtime.Bridge;
import com.quadalin.task.Task;

import java.io.File;

/**
 * Task that downloads the given URL to a temporary file.
 */
class FileDownloadTask extends Task
{
    /**
     * Out parameter: execute stores the file in element 0, so the array needs at least one slot.
     */
    final File[] downloaded;
    final String url;
    final AutoUpdate autoUpdate;

    FileDownloadTask(
            final AutoUpdate autoUpdate,
            String title,
            final File[] downloaded,
            final String url) {
        super(title);
        this.autoUpdate=autoUpdate;
        this.downloaded=downloaded;
        this.url=url;
    }

    public void execute() throws Exception
    {
        downloaded[0] = AutoUpdate.downloadToTempFile(url, autoUpdate.proxyData, autoUpdate.getTimeoutSeconds(), getStatus());
    }

    public void interrupt()
    {
        super.interruptAndStop();
        Bridge.getLog().debug("Checking for updates canceled.");
    }

}
