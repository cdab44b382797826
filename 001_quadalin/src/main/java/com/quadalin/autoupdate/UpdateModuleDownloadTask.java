/*
 * Asks the update server where to download the update module for this product, version, build and
 * installed module number. It downloads that archive and extracts it into the update folder under
 * the base directory. The server's reply is used as the download URL; an empty reply or a failed
 * request ends the task without downloading anything. Progress switches to an indeterminate
 * extracting state once the download is done.
 */
package com.quadalin.autoupdate;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.UserLicense;
import com.quadalin.runtime.Bridge;
import com.quadalin.task.ProgressStatus;
import com.quadalin.task.Task;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpConnections;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

  /**
   * Task that downloads the update module and extracts it into the update directory.
   */
class UpdateModuleDownloadTask extends Task
{
    final AutoUpdate autoUpdate;

    UpdateModuleDownloadTask(
            final AutoUpdate autoUpdate,
            String title) {
        super(title);
        this.autoUpdate=autoUpdate;
    }

    public void execute() throws Exception
    {
        ProgressStatus s = getStatus();
        int installedVer = autoUpdate.readInstalledVersion();
        UserLicense license = autoUpdate.license.getLicense();
        String params = Utilities.constructHttpParameter("product", license.getProduct());
        params = Utilities.addHttpParameter(params, "product_version_number", Integer.toString(license.getInternalVersionNumber()));
        params = Utilities.addHttpParameter(params, "build_info", autoUpdate.getRuntimeEnvironment().getBuildInfo());
        params = Utilities.addHttpParameter(params, "update_module_number", Integer.toString(installedVer));
        params = Utilities.addHttpParameter(params, "action", "UPDATE_MODULE_LOCATION");
        String zipUrl;
        try
        {
            zipUrl = HttpConnections.fetch(autoUpdate.getUpdateServerUrl(), params, autoUpdate.proxyData, autoUpdate.getTimeoutSeconds());
        }
        catch (IOException e)
        {
            // A network failure is treated like an empty reply, so an unreachable server ends the
            // task quietly instead of failing it.
            zipUrl = "";
        }
        if (zipUrl.length() == 0)
        {
            return;
        }
        File zipFile = AutoUpdate.downloadToTempFile(zipUrl, autoUpdate.proxyData, autoUpdate.getTimeoutSeconds(), s);

        s.setDescription(Messages.getString("EXTRACTING_PROGRESS"));
        s.setCurrent(0);
        s.setIndeterminate(true);
        // The folder is created before extraction; extractZip gets the same path built by string
        // concatenation of the base dir and "update".
        File updateDir = new File(autoUpdate.getBaseDir(), "update");
        if (!updateDir.exists())
        {
            updateDir.mkdirs();
        }
        Utilities.extractZip(new ZipFile(zipFile), autoUpdate.getBaseDir() + "update");
        // The archive is deleted only after extraction returns; if extraction throws, the
        // temporary file stays.
        zipFile.delete();
    }

    public void interrupt()
    {
        super.interruptAndStop();
        Bridge.getLog().debug("Checking for updates canceled.");
    }

}
