/*
 * Applies an update from the command line. main sends output to updater.log in the install
 * directory, and the constructor parses the command list, install path and optional proxy.
 * runUpdate shows an UpdateFrame, hands the commands to an UpdateTask and polls the finished flag
 * until it is set. UNZIP commands extract an archive into the install directory and restart;
 * UPDATE commands download a file and move it under the install directory. On restart, when a
 * launcher properties file is configured, chosen old launcher properties are merged into the new
 * files and a new JVM is started.
 */
package com.quadalin.update;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * MagicDraw update working class.
 * Extracts update archive to application directory.
 * <p>
 * This class is interactive, it displays update progress interactively via UpdateFrame class.
 * <p>
 * Input parameters:<br>
 * 2. String with commands delimites by ';'<br>
 * 3. Path to application directory
 * <p>
 * on commands string consists of format:
 * actions separated by ;
 * each action is written so:
 * action$param1$param2$...
 * There are two actions: UNZIP$zipfilename and UPDATE$url$targetdir
 * <p>
 */
public class Updater
{
  private static final String UPDATE_DIR_NAME = "update";
  private static final String UPDATE_ACTION = "UPDATE";
  private static final String UNZIP_ACTION = "UNZIP";
  /**
   * Maps launcher property names whose old values survive an update to a list of merge rules, or
   * to null. Null means the old value replaces the new one outright. For JAVA_ARGS the old value
   * is kept, but NonIbmVersionRule sets its PermSize and MaxPermSize from the new file when they
   * are larger, and appends them if absent.
   */
  private static final java.util.Map MERGE_RULES = new HashMap(1);
  
  static
  {
    MERGE_RULES.put("JAVA_HOME", null);
    List javaArgsRules = new ArrayList(2);
    javaArgsRules.add(new NonIbmVersionRule("-XX:PermSize="));
    javaArgsRules.add(new NonIbmVersionRule("-XX:MaxPermSize="));
    MERGE_RULES.put("JAVA_ARGS", javaArgsRules);
    MERGE_RULES.put("CONSOLE", null);
    MERGE_RULES.put("APP_ARGS", null);
  }
  
  private String commandLine;
  public String installDir;
  private boolean finished;
  private boolean restartNeeded;
  private String tempDir;
  private ProxyConfig proxySettings;
  private static final String INTEGRATIONS_DIR = "integrations";
  private static final String INTEGRATION_PROPERTIES = "integration.properties";
  
  public Updater() {}
  
  /**
   * Expects args[1] as the command list and args[2] as the install directory; args[0] is not read.
   * Five to seven arguments add a strict proxy with host args[3] and port args[4], but only six or
   * seven enable it and set the user and password.
   */
  public Updater(String[] args)
  {
    this.commandLine = args[1];
    this.installDir = args[2];
    // A trailing quote is dropped before the separator is added, e.g. C:\App" becomes C:\App, then
    // C:\App\.
    if (this.installDir.endsWith("\"")) {
      this.installDir = this.installDir.substring(0, this.installDir.length() - 1);
    }
    this.installDir = (this.installDir + File.separator);
    
    if ((args.length == 5) || (args.length == 6) || (args.length == 7))
    {
      this.proxySettings = new ProxyConfig();
      this.proxySettings.setStrict(true);
      this.proxySettings.setHost(args[3]);
      try
      {
        // An unparsable port is ignored, so no port is set here.
        this.proxySettings.setPort(Integer.parseInt(args[4]));
      }
      catch (NumberFormatException e) {}
      if (args.length >= 6)
      {
        this.proxySettings.setEnabled(true);
        this.proxySettings.setUser(args[5]);
        // without the password argument: from the environment, where AutoUpdate puts it
        this.proxySettings.setPassword((args.length == 7 ? args[6] : System.getenv().getOrDefault("UPDATER_PROXY_PASSWORD", "")).toCharArray());
      }
    }
    this.tempDir = System.getProperty("java.io.tmpdir");
  }
  
  public void runUpdate()
  {
    UpdateFrame dialog = new UpdateFrame();
    // Stays indeterminate until a step sets a total, as removeObsoleteFiles does.
    dialog.getProgressPanel().setIndeterminate(true);
    String[] commands = ListUtils.splitEntries(this.commandLine);
    UpdateTask task = new UpdateTask(this, dialog, commands);
    dialog.setVisible(true);
    dialog.setCallback(task);
    
    // The one-second timed wait re-checks finished at least once a second, whether or not this
    // object is notified.
    while (!this.finished) {
      synchronized (this)
      {
        try
        {
          wait(1000L);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    dialog.closeFrame();
  }
  
  private void deleteDdlDiagrams()
  {
    try
    {
      // Deletes only the files directly inside this folder, then the folder; any exception is
      // printed and ignored.
      File diagramDir = new File(this.installDir + "data" + File.separator + "diagrams" + File.separator + "DDL Diagram");
      if (diagramDir.exists())
      {
        File[] files = diagramDir.listFiles();
        if (files != null) {
          for (int i = 0; i < files.length; i++) {
            files[i].delete();
          }
        }
        diagramDir.delete();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Each obsolete path that exists is copied into the backup directory when marked for backup and
   * that directory already exists, then deleted recursively either way. Exceptions are caught per
   * entry, so one failure does not stop the rest, and progress still advances.
   */
  public void removeObsoleteFiles(ProgressPanel monitor)
  {
    try
    {
      List obsoletePlugins = getObsoletePlugins();
      int obsoletePluginCount = obsoletePlugins.size();
      System.out.println("Removing obsolete files: " + obsoletePluginCount);
      if (obsoletePluginCount > 0)
      {
        if (monitor != null)
        {
          monitor.setIndeterminate(false);
          monitor.setProgress(0L);
          monitor.setTotal(obsoletePluginCount);
          monitor.setMessage("Removing obsolete files...");
        }
        
        File backupDir = getBackupDir();
        for (int i = 0; i < obsoletePluginCount; i++) {
          try {
            ObsoleteFile obsoletePlugin = (ObsoleteFile)obsoletePlugins.get(i);
            File obsoleteFile = new File(this.installDir + obsoletePlugin.getPath());
            if (obsoleteFile.exists()) {
              if (obsoletePlugin.isBackupRequired()) {
                if ((backupDir.exists()) && (backupDir.isDirectory()))
                {
                  File backupFile = new File(backupDir, obsoletePlugin.getPath());
                  // The backup keeps the path relative to the install directory, so its parent
                  // folders are created first.
                  backupFile.getParentFile().mkdirs();
                  if (obsoleteFile.isDirectory()) {
                    UpdateUtils.copyDirectory(obsoleteFile, backupFile, monitor);
                  } else {
                    UpdateUtils.copyFile(obsoleteFile, backupFile, monitor);
                  }
                }
              }
              UpdateUtils.deleteRecursively(obsoleteFile);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          if (monitor != null) {
            monitor.increment();
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private File getBackupDir()
  {
    return new File(this.installDir + "$$$BACKUP$$$");
  }
  
  private void applyCommands(String[] commands, UpdateFrame dialog)
    throws IOException
  {
    for (int i = 0; i < commands.length; i++)
    {
      String[] params = ListUtils.splitFields(commands[i]);
      // Entries with fewer than two fields are skipped. UNZIP needs exactly two fields and UPDATE
      // exactly three; other entries are skipped silently.
      if (params.length >= 2)
      {
        if (UNZIP_ACTION.equals(params[0]))
        {
          if (params.length != 2) {
            continue;
          }
          String filename = params[1];
          dialog.appendLog("Extracting " + filename + " ...");
          dialog.setCancelEnabled(false);
          // These three files in the update directory go to extractZip as its deferred set.
          ArrayList deferInstall = new ArrayList(2);
          deferInstall.add(new File(this.installDir, UPDATE_DIR_NAME + File.separator + "update.jar"));
          deferInstall.add(new File(this.installDir, UPDATE_DIR_NAME + File.separator + "update_api.jar"));
          deferInstall.add(new File(this.installDir, UPDATE_DIR_NAME + File.separator + "updateversion.inf"));
          UpdateUtils.extractZip(filename, this.installDir, dialog, deferInstall);
          dialog.appendLog("Extracted " + filename + ".");
          System.out.println("Extracted " + filename + ".");
          new File(filename).deleteOnExit();
          
          // No later restart is needed, because the application is restarted right here.
          this.restartNeeded = false;
          restartApplication(dialog);
        }
        if (UPDATE_ACTION.equals(params[0]))
        {
          if (params.length != 3) {
            continue;
          }
          dialog.appendLog("Downloading " + params[1] + " ...");
          // Downloads into the temp directory, then moves the file under the install directory
          // plus the third field. For example, UPDATE with a URL and lib lands in the install lib
          // folder, and restartNeeded is set.
          String filename = UpdateUtils.downloadFile(UpdateUtils.openConnection(params[1], this.proxySettings), this.tempDir, dialog.getProgressPanel());
          dialog.appendLog("Saved in " + this.tempDir);
          File destinationDir = new File(this.installDir + params[2]);
          if (!destinationDir.exists()) {
            destinationDir.mkdirs();
          }
          dialog.appendLog("Moving " + this.tempDir + filename + " ...");
          UpdateUtils.moveFile(this.tempDir + File.separator + filename, destinationDir
            .getAbsolutePath() + File.separator + filename, dialog.getProgressPanel());
          dialog.appendLog("Moved to " + destinationDir.getAbsolutePath());
          
          this.restartNeeded = true;
        }
      }
    }
  }
  
  private boolean hasIntegrations()
  {
    // True only when a direct subdirectory of integrations holds an integration.properties file.
    File integrationsDir = new File(this.installDir + INTEGRATIONS_DIR);
    if (!integrationsDir.exists()) {
      return false;
    }
    File[] files = integrationsDir.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];
      if ((file.isDirectory()) && (new File(file, INTEGRATION_PROPERTIES).exists()))
      {
        return true;
      }
    }
    return false;
  }
  
  public void restartApplication(Frame parentFrame)
  {
    try
    {
      System.out.println("Create startAfterUpdate");
      // Creates an empty marker file in the install directory; createNewFile returns false without
      // error if the file already exists.
      new File(this.installDir, "startAfterUpdate").createNewFile();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    String propFilename = System.getProperty("launcher.properties.file");
    // A restart needs the launcher.properties.file system property to name an existing file;
    // otherwise the user is asked to restart by hand.
    if ((propFilename != null) && (new File(propFilename).exists()))
    {
      mergeLauncherProperties();
      ArrayList arguments = new ArrayList();
      // Starts a new JVM from the current java.home that runs the launcher class from
      // lib/launcher.jar with the same properties file, working in the install directory. exec
      // does not wait for it to finish.
      arguments.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
      arguments.add("-Dlauncher.properties.file=" + System.getProperty("launcher.properties.file"));
      arguments.add("-Dforce.new.vm=true");
      arguments.add("-cp");
      arguments.add(this.installDir + "lib" + File.separator + "launcher.jar");
      arguments.add("com.quadalin.launcher.Launcher");
      
      String[] command = (String[])arguments.toArray(new String[arguments.size()]);
      System.out.println(Arrays.asList(command));
      System.out.println("Staring MagicDraw...");
      try
      {
        Runtime.getRuntime().exec(command, null, new File(this.installDir));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      JOptionPane.showMessageDialog(parentFrame, "Update is completed. Please restart application.");
    }
  }
  
  private void mergeLauncherProperties()
  {
    // Nothing is merged unless the backup directory exists.
    File backupDir = getBackupDir();
    if (!backupDir.exists()) {
      return;
    }
    File oldBin = new File(backupDir, "bin");
    
    File[] files = oldBin.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      File oldfile = files[i];
      // Each file in the backup bin folder whose path ends in properties is paired with the
      // same-named file in the new bin folder, which is then rewritten with the merged values.
      if (oldfile.getAbsolutePath().endsWith("properties"))
      {
        String propfilename = this.installDir + File.separator + "bin" + File.separator + oldfile.getName();
        System.out.println("propfilename = " + propfilename);
        Properties newprops = loadProperties(propfilename);
        
        String filePath = oldfile.getAbsolutePath();
        System.out.println("oldfile = " + filePath);
        Properties oldprops = loadProperties(filePath);
        
        Iterator iter = MERGE_RULES.entrySet().iterator();
        while (iter.hasNext())
        {
          Map.Entry pairs = (Map.Entry)iter.next();
          String paramToSet = (String)pairs.getKey();
          String oldParam = oldprops.getProperty(paramToSet);
          String newParam = newprops.getProperty(paramToSet);
          // Keys missing from the old file keep the new value. Otherwise the rules run in order,
          // each fed the previous result. For example, old -Xmx800M -XX:PermSize=32M with new
          // -XX:PermSize=64M gives -Xmx800M -XX:PermSize=64M. With no rules or no new value, the
          // old value is kept as it is.
          if (oldParam != null)
          {
            List rules = (List)pairs.getValue();
            if (rules != null && newParam != null)
            {
              int j = 0;
              while (j < rules.size())
              {
                oldParam = ((PropertyMergeRule)rules.get(j)).merge(oldParam, newParam);
                j++;
              }
            }
            newprops.setProperty(paramToSet, oldParam);
          }
        }
        try (FileOutputStream out = new FileOutputStream(new File(propfilename)))
        {
          newprops.store(out, "");
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  private static Properties loadProperties(String filePath)
  {
    // A missing or unreadable file is printed and yields empty or partly loaded properties instead
    // of an exception.
    Properties ret = new Properties();
    File inputFileName = new File(filePath);
    InputStream stream = null;
    try
    {
      stream = new BufferedInputStream(new FileInputStream(inputFileName));
      ret.load(stream);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return ret;
  }
  
  public static void main(String[] args)
  {
    // args[2] is the install directory. The log is truncated on each run and receives both
    // standard output and error, so every printed stack trace ends up in it.
    File log = new File(args[2], "updater.log");
    try
    {
      log.createNewFile();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    PrintStream fstream = null;
    try
    {
      fstream = new PrintStream(new FileOutputStream(log));
      System.setOut(fstream);
      System.setErr(fstream);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    Updater updater = new Updater(args);
    updater.runUpdate();
    if (fstream != null) {
      fstream.close();
    }
  }
  
  private static List getObsoletePlugins()
  {
    ArrayList obsoletePlugins = new ArrayList();
    
    // Both lists are walked from the end, so entries are added in reverse order. That gives eight
    // application plugin paths backed up before deletion, then four eclipse plugin paths deleted
    // without backup, twelve in all.
    List plugins = Arrays.asList(new String[] { "caliber", "commonintegrators", "emfuml2xmi.v1", "emfuml2xmi.v2", "magicreport", "report", "scripting.jpython", "workshopintegrator" });
    List eclipsePlugins = Arrays.asList(new String[] { "emfuml2xmi.v1", "emfuml2xmi.v2", "magicreport", "report" });
    
    String appPluginPrefix = "plugins" + File.separator + "com.quadalin.magicdraw.";
    
    int resultCount = plugins.size();
    for (int i = resultCount - 1; i >= 0; i--) {
      obsoletePlugins.add(new ObsoleteFile(appPluginPrefix + plugins.get(i), true));
    }
    resultCount = eclipsePlugins.size();
    for (int i = resultCount - 1; i >= 0; i--) {
      obsoletePlugins.add(new ObsoleteFile("plugins" + File.separator + "eclipse" + File.separator + appPluginPrefix + eclipsePlugins.get(i), false));
    }
    return obsoletePlugins;
  }
  
  static void runCommands(Updater updater, String[] commands, UpdateFrame dialog)
    throws IOException
  {
    updater.applyCommands(commands, dialog);
  }
  
  static void removeDdlDiagrams(Updater updater)
  {
    updater.deleteDdlDiagrams();
  }
  
  static boolean isRestartNeeded(Updater updater)
  {
    return updater.restartNeeded;
  }
  
  static boolean isIntegrationFound(Updater updater)
  {
    return updater.hasIntegrations();
  }
  
  static boolean setFinished(Updater updater, boolean finished)
  {
    return updater.finished = finished;
  }
}
