/*
 * Downloads a JRE archive and extracts it under the base directory into a folder named after the
 * version, then deletes the archive. It records that folder as JAVA_HOME in the properties file
 * named by the launcher.properties.file system property. Progress turns indeterminate while
 * extracting.
 */
package com.quadalin.autoupdate;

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
   * Task that downloads and extracts a JRE and stores it as JAVA_HOME in the launcher properties.
   */
class JreDownloadTask extends Task
{
    final String javaUrl;
    final String version;
    final AutoUpdate autoUpdate;

    JreDownloadTask(
            final AutoUpdate autoUpdate,
            String title,
            final String javaUrl,
            final String version) {
        super(title);
        this.autoUpdate=autoUpdate;
        this.javaUrl=javaUrl;
        this.version=version;
    }

    public void execute() throws Exception
    {
        ProgressStatus s = getStatus();
        File zipFile = AutoUpdate.downloadToTempFile(javaUrl, autoUpdate.proxyData, autoUpdate.getTimeoutSeconds(), s);
        s.setDescription(Messages.getString("EXTRACTING_PROGRESS"));
        s.setCurrent(0);
        s.setIndeterminate(true);
        // The version is appended directly to "jre", so version "17" gives the base dir followed
        // by "jre17" and a separator.
        final String jreDir = autoUpdate.getBaseDir() + "jre" + version + File.separator;
        Utilities.extractZip(new ZipFile(zipFile), jreDir);
        try
        {
            zipFile.delete();
        }
        catch (Exception e)
        {
            // ignore
        }
        File configFile = new File(System.getProperty("launcher.properties.file"));
        Properties props = new Properties();
        // A missing or unreadable file leaves props empty, so the rewritten file then holds only
        // JAVA_HOME.
        try (FileInputStream in = new FileInputStream(configFile))
        {
            props.load(in);
        }
        catch (IOException e)
        {
            // ignore
        }
        props.setProperty("JAVA_HOME", jreDir);
        // Opening this stream truncates the file; the loaded properties are written back with
        // JAVA_HOME added or replaced.
        try (FileOutputStream out = new FileOutputStream(configFile))
        {
            props.store(out, "startup properties");
        }
    }

    public void interrupt()
    {
        super.interruptAndStop();
        Bridge.getLog().debug("Checking for updates canceled.");
    }

}
