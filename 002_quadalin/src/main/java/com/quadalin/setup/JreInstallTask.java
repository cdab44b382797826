/*
 * Downloads a JRE zip archive with the owner's proxy and timeout, and extracts it into a
 * "jre<version>" folder under the install directory. It then deletes the temporary download and
 * writes that folder as JAVA_HOME into the file named by the launcher.properties.file system
 * property. Progress goes through the task's status, which is indeterminate during extraction.
 */
package com.quadalin.setup;

import com.quadalin.commonresources.Messages;
import com.quadalin.runtime.Bridge;
import com.quadalin.task.ProgressStatus;
import com.quadalin.task.Task;
import com.quadalin.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Downloads a Java Runtime Environment and sets it as JAVA_HOME in the launcher properties
 */
class JreInstallTask extends Task
{
   final UpdateManager owner;
   final String archivePath;
   final String jreVersion;

   JreInstallTask(UpdateManager owner, String title, String archivePath, String jreVersion) throws IOException
   {
      super(title);
      this.owner = owner;
      this.archivePath = archivePath;
      this.jreVersion = jreVersion;
   }

   public void execute() throws Exception
   {
      ProgressStatus status = getStatus();
      File tmpUpdate = UpdateManager.downloadFile(archivePath, UpdateManager.getProxySettings(this.owner),
              this.owner.getTimeout(), status);
      status.setDescription(Messages.getString("EXTRACTING_PROGRESS"));
      status.setCurrent(0);
      status.setIndeterminate(true);
      // The install directory is concatenated directly, so it must end with a separator; "/opt/q/"
      // and "17" give "/opt/q/jre17/".
      String jreDir = this.owner.getInstallDirectory() + "jre" + jreVersion + File.separator;
      ZipFile zip = new ZipFile(tmpUpdate);
      Utilities.extractZip(zip, jreDir);
      try
      {
         tmpUpdate.delete();
      }
      catch (Exception e)
      {
         //ignore
      }
      File properties = new File(System.getProperty("launcher.properties.file"));
      Properties p = new Properties();
      // If loading fails, the file is rewritten with only JAVA_HOME; otherwise the existing keys
      // are kept.
      try (FileInputStream in = new FileInputStream(properties))
      {
         p.load(in);
      }
      catch (IOException e)
      {
         //ignore
      }
      p.setProperty("JAVA_HOME", jreDir);
      // Unlike a load failure, a write failure here propagates out of execute.
      try (FileOutputStream out = new FileOutputStream(properties))
      {
         p.store(out, "startup properties");
      }
   }

   public void interrupt()
   {
      super.interruptAndStop();
      Bridge.getLog().debug("Checking for updates canceled.");
   }
}
