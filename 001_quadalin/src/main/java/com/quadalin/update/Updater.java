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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Applies update commands given on the command line to an installation directory and shows
 * progress in an UpdateFrame. main sends all output to a log file and calls run. run starts an
 * UpdateTask that removes obsolete plugin folders, executes each UPDATE or UNZIP entry in order
 * and deletes a diagrams folder, then waits on this object until the task sets finished. An UNZIP
 * entry also restarts the application through a launcher, after merging chosen launcher properties
 * from the backed-up bin folder into the newly installed files.
 */
public class Updater {
   private static final String UPDATE_DIR = "update";

   private static final String COMMAND_UPDATE = "UPDATE";
   private static final String COMMAND_UNZIP = "UNZIP";

   /**
    * Launcher property keys that are carried over from the backup. A null list copies the old
    * value unchanged. The JAVA_ARGS mergers raise the two permanent-generation sizes in the old
    * value to the new file's sizes when those are larger, and are subject to the VM vendor check.
    */
   private static final Map<String, List<PropertyMerger>> LAUNCHER_ARGS = new HashMap<String, List<PropertyMerger>>(1);

   static {
      LAUNCHER_ARGS.put("JAVA_HOME", null);
      List<PropertyMerger> mergers = new ArrayList<PropertyMerger>(2);
      mergers.add(new VendorAwarePropertyMerger("-XX:PermSize="));
      mergers.add(new VendorAwarePropertyMerger("-XX:MaxPermSize="));
      LAUNCHER_ARGS.put("JAVA_ARGS", mergers);
      LAUNCHER_ARGS.put("CONSOLE", null);
      LAUNCHER_ARGS.put("APP_ARGS", null);
   }

   private static final String INTEGRATIONS_DIR = "integrations";
   private static final String INTEGRATION_PROPERTIES = "integration.properties";
   private String commandLine;
   public String installDir;

   private ProxyConfig proxyConfig;
   private String tempDir;

   /**
    * Set by the task when the update ends or is cancelled. run polls it to decide when to close
    * the frame.
    */
   boolean finished;

   /**
    * Set to true by an UPDATE command and reset by UNZIP. When it is still true at done, the task
    * skips all completion reporting and only marks itself finished.
    */
   boolean restartRequired;

   public Updater() {
   }

   /**
    * args[1] is the ';'-separated command string and args[2] is the install directory. A trailing
    * quote is stripped and a separator is appended, so later paths can be built by plain
    * concatenation. With five to seven arguments, args[3] and args[4] give the proxy host and
    * port, and an unparsable port is ignored. With six or more, args[5] supplies a user and the
    * proxy is enabled; with exactly five it is not enabled.
    */
   public Updater( String[] args ) {
      commandLine = args[1];
      installDir = args[2];

      if (installDir.endsWith("\"")) {
         installDir = installDir.substring(0, installDir.length() - 1);
      }
      installDir = installDir + File.separator;
      if (args.length == 5 || args.length == 6 || args.length == 7) {
         proxyConfig = new ProxyConfig();
         proxyConfig.setStrict(true);
         proxyConfig.setHost(args[3]);
         try {
            proxyConfig.setPort(Integer.parseInt(args[4]));
         } catch (NumberFormatException e) {
         }
         if (args.length >= 6) {
            proxyConfig.setEnabled(true);
            proxyConfig.setUser(args[5]);
            // without the password argument: from the environment, where AutoUpdate puts it
            proxyConfig.setPassword((args.length == 7 ? args[6] : System.getenv().getOrDefault("UPDATER_PROXY_PASSWORD", "")).toCharArray());
         }
      }

      tempDir = System.getProperty("java.io.tmpdir");
   }

   public void run() {

      final UpdateFrame progressFrame = new UpdateFrame();
      progressFrame.getProgressPanel().setIndeterminate(true);
      // Each entry is one command whose fields are '$'-separated, for example UPDATE$url$dir or
      // UNZIP$zipPath.
      final String[] commands = UpdateStrings.splitEntries( commandLine );
      final UpdateTask task = new UpdateTask() {
         @Override
         public Object doInBackground() {
            try {
               progressFrame.appendLog("Starting...");
               // A failure while removing obsolete files is only logged, so the commands still
               // run.
               try {
                  removeObsoleteFiles(progressFrame.getProgressPanel());
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
               applyCommands(commands, progressFrame);
               deleteDdlDiagrams();

            } catch (IOException ex) {
               progressFrame.appendLog(ex.getMessage());
               ex.printStackTrace();
               // A null result makes done report failure. The plain object returned below only
               // marks success.
               return null;
            }
            return new Object();
         }

         @Override

         public void done() {
             // A trailing UPDATE leaves restartRequired set, so the frame closes with no
             // completion message. Otherwise the stored result chooses between the success path
             // and the failure path.
             if ( restartRequired )
             {
                 markFinished();
             }
             else
             {
                 if ( getResult() != null )
                 {
                     progressFrame.appendLog( "Update is completed." );
                     progressFrame.showCompleted();
                     progressFrame.getProgressPanel().setMessage( "Update is completed." );

                     if ( hasIntegrations() )
                     {

                         JOptionPane
                             .showMessageDialog( progressFrame,
                                                 "MagicDraw integration with other application is found!\n"
                                                     + "To update integration, please restart integration script.",
                                                 "Warning", JOptionPane.WARNING_MESSAGE );
                     }

                     markFinished();
                 }
                 else
                 {
                     progressFrame.appendLog( "Update is not completed." );
                     progressFrame
                         .appendLog( "Can not uncompress downloaded update file.\nUpdate file may be corrupted during the file download.\nTry to update again.\nIf the update still fails please download installation file\nfrom www.downloads.example and update the application manually.\nInstructions are available in download area." );
                     progressFrame.showCompleted();
                     progressFrame.getProgressPanel().setMessage( "Update has not been completed. Please see the details." );
                     progressFrame.setDetailsVisible( true );
                     progressFrame.setCancelEnabled( true );
                 }
             }
         }

         // notifyAll needs the Updater monitor, which is the same object run waits on.
         public void markFinished() {
            finished = true;
            synchronized(Updater.this) {
               Updater.this.notifyAll();
            }
         }

         @Override
         public void cancel() {
            if (getThread() != null)
               try {
                  getThread().stop();
               } catch (ThreadDeath t) {
               }
            // finished is set and run is woken even when no worker thread remains to stop.
            finished = true;
            synchronized(Updater.this) {
               Updater.this.notifyAll();
            }
         }
      };

      progressFrame.setVisible(true);
      progressFrame.setCallback(task);

      // Waits in one-second slices and re-checks finished, so the frame closes within about a
      // second of finished being set even if a notify arrives before the wait.
      while (!finished) {
         synchronized(Updater.this) {
            try {
               Updater.this.wait(1000);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
      progressFrame.closeFrame();
   }

   final void deleteDdlDiagrams() {
      try {
         // Only the folder's direct entries are deleted before the folder itself, and any error is
         // only logged.
         File file = new File(installDir + "data" + File.separator + "diagrams" + File.separator + "DDL Diagram");
         if (file.exists()) {
            File files[] = file.listFiles();
            if (files != null) {
               for (int i = 0; i < files.length; i++) {
                  files[i].delete();
               }
            }
            file.delete();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Each listed path that exists under installDir is deleted recursively. Entries marked for
    * backup are copied first, but only when the backup directory already exists, since it is never
    * created here. Progress advances once per listed entry, whether that entry existed, was
    * deleted or failed. progressPanel may be null.
    */
   public void removeObsoleteFiles(ProgressPanel progressPanel) {
      try {
         // unused files to be removed
         List<ObsoleteFile> files = listObsoleteFiles();

         //remove files if they exists
         final int count = files.size();
         System.out.println("Removing obsolete files: " + count);
         if (count > 0) {
            if (progressPanel != null) {
               progressPanel.setIndeterminate(false);
               progressPanel.setMarkedValue(0);
               progressPanel.setTotal(count);
               progressPanel.setMessage("Removing obsolete files...");
            }

            File backupDir = getBackupDir();

            for (int i = 0; i < count; i++) {
               try {
                  ObsoleteFile obsoleteFile = files.get(i);
                  File file = new File(installDir + obsoleteFile.getPath());
                  if (file.exists()) {
                     if (obsoleteFile.isBackup() && backupDir.exists() && backupDir.isDirectory()) {
                        File backupDest = new File(backupDir, obsoleteFile.getPath());
                        // Parent folders of the backup target are created first, so the backed-up
                        // entry keeps its relative path inside the backup directory.
                        backupDest.getParentFile().mkdirs();

                        if (file.isDirectory()) UpdateUtils.copyDirectory(file, backupDest, progressPanel);
                        else UpdateUtils.copyFile(file, backupDest, progressPanel);
                     }

                     UpdateUtils.deleteRecursively(file);
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
               if (progressPanel != null) {
                  progressPanel.increment();
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The backup folder inside installDir. mergeProperties reads the old launcher properties from
    * its bin subfolder.
    */
   private File getBackupDir() {
      return new File(installDir + "$$$BACKUP$$$");
   }

   /**
    * Executes the update commands.
    *
    * @param commands update commands
    * @param frame GUI
    * @throws IOException if a download or move fails
    */
   final void applyCommands( String[] commands, UpdateFrame frame ) throws IOException {
      // Commands run in the given order, and entries with fewer than two fields or an unknown name
      // are skipped. UNZIP needs exactly two fields (name and zip path) and UPDATE exactly three
      // (name, URL, and target folder relative to installDir). An IOException stops the remaining
      // commands.
      for ( int i = 0; i < commands.length; i++ ) {
         String command = commands[i];

         String[] splitFields = UpdateStrings.splitFields( command );
         // split fields is at least two length long.
         if ( splitFields.length >= 2 )
         {
            if ( COMMAND_UNZIP.equals( splitFields[0] ) )
            {
               if ( splitFields.length != 2 )
               {
                  continue;
               }
               String file = splitFields[1];

               frame.appendLog( "Extracting " + file + " ..." );
               frame.setCancelEnabled( false );

               List<File> ignoreList = new ArrayList<File>( 2 );
               ignoreList.add( new File( installDir, UPDATE_DIR + File.separator + "update.jar" ) );
               ignoreList.add( new File( installDir, UPDATE_DIR + File.separator + "update_api.jar" ) );
               ignoreList.add( new File( installDir, UPDATE_DIR + File.separator + "updateversion.inf" ) );

               UpdateUtils.extractZip( file, installDir, frame, ignoreList );

               frame.appendLog( "Extracted " + file + "." );
               System.out.println( "Extracted " + file + "." );

               // The zip is removed only when this JVM exits, which comes after extraction and
               // after the restart has been requested.
               new File( file ).deleteOnExit();

               // Cleared so that done reports completion instead of finishing quietly.
               restartRequired = false;

               /*
                * restart the application after unzipping
                */
               restartApplication( frame );

            }

            // This is not an else branch: an UNZIP entry is checked again here, but its two fields
            // never match the three that UPDATE needs.
            if ( COMMAND_UPDATE.equals( splitFields[0] ) && splitFields.length == 3 )
            {
               frame.appendLog( "Downloading " + splitFields[1] + " ..." );

               HttpURLConnection connection = UpdateUtils.openConnection( splitFields[1], proxyConfig );
               // downloadFile returns the saved file name, which is then moved from tempDir into
               // installDir plus the third field. For example, UPDATE$url$lib ends up in
               // installDir/lib.
               String file = UpdateUtils.downloadFile( connection, tempDir, frame.getProgressPanel() );

               frame.appendLog( "Saved in " + tempDir );

               File dstDir = new File( installDir + splitFields[2] );

               if ( !dstDir.exists() )
               {
                  dstDir.mkdirs();
               }
               frame.appendLog( "Moving " + tempDir + file + " ..." );
               UpdateUtils.moveFile( tempDir + File.separator + file,
                                     dstDir.getAbsolutePath() + File.separator + file,
                                     frame.getProgressPanel() );
               frame.appendLog( "Moved to " + dstDir.getAbsolutePath() );

               // Makes done finish without the completion message.
               restartRequired = true;
            }
         }
      }
   }

   /**
    * True when any direct subfolder of installDir/integrations contains integration.properties.
    */
   final boolean hasIntegrations() {
      File dir = new File(installDir + INTEGRATIONS_DIR);
      if (!dir.exists()) {
         return false;
      }

      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
         File file = files[i];
         if (file.isDirectory()) {
            File integr = new File(file, INTEGRATION_PROPERTIES);
            if (integr.exists()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Restarts Application.
    */
   public void restartApplication(Frame frame) {
      // The startAfterUpdate marker is created whether or not a new process is started, and a
      // failure to create it is only logged.
      try {
         System.out.println("Create startAfterUpdate");
         new File(installDir, "startAfterUpdate").createNewFile();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Without an existing launcher properties file, no process is started and the user is asked
      // to restart by hand.
      String propfilename = System.getProperty("launcher.properties.file");
      if (propfilename == null || !new File(propfilename).exists()) {
         JOptionPane.showMessageDialog(frame, ("Update is completed. Please restart application."));
         return;
      }

      // Old launcher values are written into the new properties files before the launcher reads
      // them.
      mergeProperties();

      List<String> args = new ArrayList<String>();
      // Runs the current JVM's java binary on lib/launcher.jar with installDir as the working
      // directory. The properties file location and force.new.vm are passed as system properties.
      args.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
      args.add("-Dlauncher.properties.file=" + System.getProperty("launcher.properties.file"));
      args.add("-Dforce.new.vm=true");
      args.add("-cp");
      args.add(installDir + "lib" + File.separator + "launcher.jar");
      args.add("com.quadalin.launcher.Launcher");

      // start new application
      String[] commands = args.toArray(new String[args.size()]);
      System.out.println(Arrays.asList(commands));
      System.out.println("Staring " + "MagicDraw" + "...");
      try {
         // exec doesn't wait for the new process, and a failure to start it is only logged.
         Runtime.getRuntime().exec(commands, null, new File(installDir));
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * For each file in the backup bin folder whose path ends in "properties", loads the file of the
    * same name in installDir/bin. Each LAUNCHER_ARGS key present in the old file is then written
    * over it, after running the key's mergers when the new file also has the key; keys missing
    * from the old file keep their new value. Example for JAVA_ARGS: old '-Xmx800M
    * -XX:PermSize=64M' with new '-XX:PermSize=128M' becomes '-Xmx800M -XX:PermSize=128M'. The
    * MaxPermSize merger leaves it unchanged because the new value has no such marker.
    */
   private void mergeProperties() {
      File backup = getBackupDir();
      if (!backup.exists()) {
         return;
      }

      File[] oldfiles = new File(backup, "bin").listFiles();
      for (int i = 0; i < oldfiles.length; i++) {
         File propfile = oldfiles[i];
         if (propfile.getAbsolutePath().endsWith("properties")) {
            String propfilename = installDir + File.separator + "bin" + File.separator + propfile.getName();
            System.out.println("propfilename = " + propfilename);
            Properties newProps = loadProperties(propfilename);

            String oldfile = propfile.getAbsolutePath();
            System.out.println("oldfile = " + oldfile);
            Properties oldProps = loadProperties(oldfile);
            for (Iterator it = LAUNCHER_ARGS.entrySet().iterator(); it.hasNext(); ) {
               Entry entry = (Entry) it.next();
               String key = (String) entry.getKey();
               String oldValue = oldProps.getProperty(key);
               String newValue = newProps.getProperty(key);
               String mergedValue = oldValue;
               if (mergedValue != null) {
                  List<PropertyMerger> mergers = (List<PropertyMerger>) entry.getValue();
                  if (mergers != null && newValue != null) {
                     for (int j = 0; j < mergers.size(); j++) {
                        PropertyMerger merger = mergers.get(j);
                        mergedValue = merger.merge(mergedValue, newValue);
                     }
                  }
                  newProps.setProperty(key, mergedValue);
               }
            }

            // Properties.store rewrites the whole file with only the loaded and merged keys, so
            // the original comments and key order are lost.
            try (FileOutputStream out = new FileOutputStream(new File(propfilename))) {
               newProps.store(out, "");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * A missing or unreadable file is logged and gives empty properties. In that case
    * mergeProperties writes only the old carried-over values to the new file.
    */
   private static Properties loadProperties(String propfilename) {
      Properties props = new Properties();
      File propFile = new File(propfilename);
      InputStream input = null;
      try {
         input = new BufferedInputStream(new FileInputStream(propFile));
         props.load(input);
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return props;
   }

   /**
    * args[2] must be the install directory. Standard output and error go to updater.log there,
    * which is truncated on each run, and the stream is closed after run returns.
    */
   public static void main( String[] args ) {
      File f = new File(args[2], "updater.log");
      try {
         f.createNewFile();
      } catch (IOException e) {
         e.printStackTrace();
      }
      PrintStream ps = null;
      try {
         ps = new PrintStream(new FileOutputStream(f));
         System.setOut(ps);
         System.setErr(ps);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      }
      new Updater(args).run();
      if (ps != null)
         ps.close();
   }

   /**
    * Some files have to be removed after update. This method returns list of them.
    */
   private static List<ObsoleteFile> listObsoleteFiles() {
      List<ObsoleteFile> files = new ArrayList<ObsoleteFile>();

      List<String> makeBackups = Arrays.asList("caliber", "commonintegrators", "emfuml2xmi.v1", "emfuml2xmi.v2",
              "magicreport", "report", "scripting.jpython", "workshopintegrator");

      List<String> eclipseFiles = Arrays.asList("emfuml2xmi.v1", "emfuml2xmi.v2", "magicreport", "report");

      // Builds paths relative to installDir: eight plugin folders directly under plugins, which
      // are backed up, and four under plugins/eclipse/plugins, which are not. Each list is added
      // in reverse order.
      final String pluginsPath = "plugins" + File.separator + "com.quadalin.magicdraw.";
      for (int i = makeBackups.size() - 1; i >= 0; i--) {
         String relPath = pluginsPath + makeBackups.get(i);
         files.add(new ObsoleteFile(relPath, true));
      }

      for (int i = eclipseFiles.size() - 1; i >= 0; i--) {
         String relPath = "plugins" + File.separator + "eclipse" + File.separator + pluginsPath + eclipseFiles.get(i);
         files.add(new ObsoleteFile(relPath, false));
      }

      return files;
   }

   /**
    * An immutable pair: a path relative to installDir, and whether to back it up before it is
    * deleted.
    */
   private static class ObsoleteFile {
      /**
       * Relative path to MagicDraw dir.
       */
      private final String path;

      /**
       * Indicates whether a backup of the obsolete file should be created.
       */
      private final boolean backup;

      private ObsoleteFile(String path, boolean backup) {
         this.path = path;
         this.backup = backup;
      }

      public String getPath() {
         return path;
      }

      public boolean isBackup() {
         return backup;
      }
   }
}
