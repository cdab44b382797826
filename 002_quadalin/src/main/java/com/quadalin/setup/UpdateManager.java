/*
 * Adapts the inherited AutoUpdate members to the names the setup code calls. The static helpers
 * take the owning manager and forward to it, and the instance methods forward directly.
 * downloadFile casts its ProxySettings to ProxyServer, so a settings object of any other type ends
 * in a ClassCastException.
 */
package com.quadalin.setup;

import com.quadalin.autoupdate.AutoUpdate;
import com.quadalin.license.LicenseManager;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.task.ProgressStatus;
import com.quadalin.utils.http.ProxyServer;
import com.quadalin.utils.http.ProxySettings;

import java.io.File;
import java.io.IOException;

/**
 * Update manager of the installer: 001's AutoUpdate under the names the setup tasks call.
 */
public abstract class UpdateManager extends AutoUpdate implements SetupCallbacks
{
   static File downloadFile(String url, ProxySettings proxySettings, int timeoutSec, ProgressStatus status) throws IOException
   {
      // The cast requires the settings passed in to be a ProxyServer.
      return downloadToTempFile(url, (ProxyServer) proxySettings, timeoutSec, status);
   }

   static ProxySettings getProxySettings(UpdateManager owner)
   {
      return owner.proxyData;
   }

   static int getUpdateModuleNumber(UpdateManager owner)
   {
      return owner.readInstalledVersion();
   }

   static LicenseManager getLicenseSession(UpdateManager owner)
   {
      return owner.getLicense();
   }

   static String getUpdateUrl(UpdateManager owner)
   {
      return owner.getUpdateServerUrl();
   }

   int getTimeout()
   {
      return getTimeoutSeconds();
   }

   /**
    * Returns the same base folder as getDirectory, which is the public form of this method.
    */
   String getInstallDirectory()
   {
      return getBaseDir();
   }

   public String getDirectory()
   {
      return getBaseDir();
   }

   RuntimeEnvironment getProductInfo()
   {
      return getRuntimeEnvironment();
   }

   void handleProgressMessage(String message)
   {
      // Progress messages go to the log of the UI returned by getUi.
      getUi().logMessage(message);
   }
}
