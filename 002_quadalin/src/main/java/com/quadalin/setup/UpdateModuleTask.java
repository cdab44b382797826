/*
 * Task that asks the update server where the update module is, downloads that archive and unpacks
 * it under the install directory. Product, internal version number, build info and current module
 * number are sent as HTTP parameters with action UPDATE_MODULE_LOCATION. The reply body is taken
 * as the download location. Progress goes through the task's status, which switches to an
 * indeterminate extracting phase after the download.
 */
package com.quadalin.setup;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseManager;
import com.quadalin.license.UserLicense;
import com.quadalin.runtime.Bridge;
import com.quadalin.task.ProgressStatus;
import com.quadalin.task.Task;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Task to download and extract the update module
 */
class UpdateModuleTask extends Task
{
   final UpdateManager owner;

   UpdateModuleTask(UpdateManager owner, String title) throws IOException
   {
      super(title);
      this.owner = owner;
   }

   public void execute() throws Exception
   {
      ProgressStatus status = getStatus();
      // The module number already in use is sent along, so the server's reply can depend on it.
      int updateModuleNumber = UpdateManager.getUpdateModuleNumber(this.owner);
      LicenseManager ls = UpdateManager.getLicenseSession(this.owner);
      UserLicense licenseInfo = ls.getLicense();
      String info = Utilities.constructHttpParameter("product", licenseInfo.getProduct());
      info = Utilities.addHttpParameter(info, "product_version_number",
         Integer.toString(licenseInfo.getInternalVersionNumber()));
      info = Utilities.addHttpParameter(info, "build_info", this.owner.getProductInfo().getBuildInfo());
      info = Utilities.addHttpParameter(info, "update_module_number", Integer.toString(updateModuleNumber));
      info = Utilities.addHttpParameter(info, "action", "UPDATE_MODULE_LOCATION");
      String loc;
      try
      {
         // A failed request is handled like an empty reply, and the task returns without
         // downloading or extracting anything.
         loc = HttpRequests.fetchContent(UpdateManager.getUpdateUrl(this.owner), info,
            UpdateManager.getProxySettings(this.owner), this.owner.getTimeout());
      }
      catch (IOException e)
      {
         loc = "";
      }
      if (loc.length() == 0)
      {
         return;
      }
      // Downloads with the same proxy settings and timeout as the location request, reporting into
      // this task's status.
      File tmpUpdate = UpdateManager.downloadFile(loc, UpdateManager.getProxySettings(this.owner),
         this.owner.getTimeout(), status);
      // Extraction reports no progress, so the status is reset to zero and made indeterminate.
      status.setDescription(Messages.getString("EXTRACTING_PROGRESS"));
      status.setCurrent(0);
      status.setIndeterminate(true);
      File f = new File(this.owner.getInstallDirectory(), "update");
      if (!f.exists())
      {
         f.mkdirs();
      }
      // The downloaded archive is deleted only after extraction finishes without throwing.
      ZipFile zip = new ZipFile(tmpUpdate);
      Utilities.extractZip(zip, this.owner.getInstallDirectory() + "update");
      tmpUpdate.delete();
   }

   /**
    * Cancelling stops the task and logs the same debug message as FileDownloadTask.
    */
   public void interrupt()
   {
      super.interruptAndStop();
      Bridge.getLog().debug("Checking for updates canceled.");
   }
}
