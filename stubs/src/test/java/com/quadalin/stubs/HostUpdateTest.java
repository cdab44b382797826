package com.quadalin.stubs;

import static com.quadalin.ui.UiDriver.answer;
import static com.quadalin.ui.UiDriver.click;
import static com.quadalin.ui.UiDriver.console;
import static com.quadalin.ui.UiDriver.find;
import static com.quadalin.ui.UiDriver.inThread;
import static com.quadalin.ui.UiDriver.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quadalin.autoupdate.ConsoleDialogs;
import com.quadalin.autoupdate.ServerInstaller;
import com.quadalin.autoupdate.SwingDialogs;
import com.quadalin.license.CountedLicense;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.http.ProxyServer;

public class HostUpdateTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final String tmpDir = System.getProperty("java.io.tmpdir");
   private File base;
   private File downloads;
   private File updates;
   private VendorServer server;
   private HostLicenseManager manager;
   private CountedLicense license;
   private HostUpdate update;

   @Before
   public void setUp() throws Exception {
      base = tmp.newFolder("inst");
      downloads = tmp.newFolder("downloads");
      updates = tmp.newFolder("updates");
      System.setProperty("java.io.tmpdir", downloads.getPath());
      System.setProperty("runtime.install.root", base.getPath());
      System.setProperty("host.license.dir", tmp.getRoot().getPath());
      // the updater's Java: a script that writes down its folder and arguments
      File java = new File(tmp.newFolder("jre", "bin"), "java");
      File args = new File(tmp.getRoot(), "args");
      Files.write(java.toPath(), ("#!/bin/sh\n{ pwd; printf '%s\\n' \"$@\"; } > " + args + ".part && mv " + args + ".part "
            + args + ".txt\n").getBytes());
      java.setExecutable(true);
      File launcher = tmp.newFile("launcher.properties");
      Files.write(launcher.toPath(), ("JAVA_HOME=" + java.getParentFile().getParent()).getBytes());
      System.setProperty("launcher.properties.file", launcher.getPath());

      write("message.html", "<html><body>A patch is ready.</body></html>");
      write("key.xml", "<root/>");
      byte[] block = new byte[256];
      new Random(1).nextBytes(block);
      write("license.xml", "<root><key><protected>" + HexFormat.of().formatHex(block) + "</protected></key></root>");
      zip("patch-2.zip", "data/patched.txt");
      zip("version-17.zip", "lib/app.jar");
      zip("update-3.zip", "update.jar", "updateversion.inf");

      server = new VendorServer(0, updates);
      System.setProperty("runtime.server", server.getUrl());
      manager = new HostLicenseManager(Host.createUi("console", null));
      license = HostLicenseTest.license("Commercial", "16.5", "", HostLicenseTest.date(0));
      manager.setCurrentLicense(license);
      update = new HostUpdate();
      update.setUi(new ConsoleDialogs());
      update.setLicense(manager);
   }

   @After
   public void tearDown() {
      server.stop();
      System.setProperty("java.io.tmpdir", tmpDir);
      for (String p : new String[] { "runtime.install.root", "host.license.dir", "launcher.properties.file", "runtime.server" }) {
         System.clearProperty(p);
      }
   }

   private void write(String name, String text) throws Exception {
      Files.write(new File(updates, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   private void zip(String name, String... entries) throws Exception {
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(updates, name)))) {
         for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes());
         }
      }
   }

   /** Starts the update check in a thread; gives what it printed. */
   private FutureTask<String> check() {
      return inThread(() -> console("", () -> {
         update.checkForUpdates(false);
         return null;
      }));
   }

   /** Starts the update check and chooses the option in the update message. */
   private FutureTask<String> choose(String option) throws Exception {
      FutureTask<String> check = check();
      click(window("Update Information"), option);
      return check;
   }

   private List<String> updaterCommandLine() throws Exception {
      File args = new File(tmp.getRoot(), "args.txt");
      while (!args.exists()) {
         Thread.sleep(20);
      }
      return Files.readAllLines(args.toPath());
   }

   @Test(timeout = 60000)
   public void applyPatchDownloadsThePatchAndTheUpdateModuleAndStartsTheUpdater() throws Exception {
      FutureTask<String> check = check();
      Window message = window("Update Information");
      assertTrue(find(message, JEditorPane.class, p -> true).getText().contains("A patch is ready."));
      for (String option : new String[] { "Update to New Version", "Apply Patch", "Update License", "Close" }) {
         assertNotNull(option, find(message, JButton.class, b -> option.equals(b.getText())));
      }
      click(message, "Apply Patch");
      String out = check.get();

      File patch = new File(downloads, "patch-2.zip");
      assertEquals(Arrays.asList(base.getPath(), "-Dlauncher.properties.file=" + System.getProperty("launcher.properties.file"),
            "-cp", "update" + File.separator + "update.jar", "com.quadalin.update.StartUpdate", "16.5",
            "UNZIP$" + patch.getPath() + ";", base.getPath() + File.separator), updaterCommandLine());
      assertArrayEquals(Files.readAllBytes(new File(updates, "patch-2.zip").toPath()), Files.readAllBytes(patch.toPath()));
      assertEquals("update.jar", new String(Files.readAllBytes(new File(base, "update/update.jar").toPath())));
      assertFalse(new File(downloads, "update-3.zip").exists());
      assertTrue(out, out.contains("POST /AutoUpdate.php key_id=K-1&version_number=16.5&") && out.contains("&action=UPDATE&"));
      assertTrue(out, out.contains("update_module_number=-1&action=UPDATE_MODULE_LOCATION"));
      assertTrue(out, out.contains("POST /files/patch-2.zip") && out.contains("GET /files/patch-2.zip"));
      assertTrue(out, out.contains("The application will shut down to install the update."));
   }

   @Test(timeout = 60000)
   public void updateToNewVersionSavesTheKeyBacksTheConfigurationUpAndStartsTheUpdater() throws Exception {
      new File(base, "bin").mkdir();
      Files.write(new File(base, "bin/app.properties").toPath(), "JAVA_ARGS=-Xmx1g".getBytes());
      new File(base, "data").mkdir();
      Files.write(new File(base, "data/global.opt").toPath(), "grid=on".getBytes());
      new File(base, "update").mkdir();
      Files.write(new File(base, "update/updateversion.inf").toPath(), "3".getBytes());
      String port = server.getUrl().substring(server.getUrl().lastIndexOf(':') + 1);
      manager.setProxyConfig(new ProxyServer("127.0.0.1", Integer.parseInt(port), "alice", true, true));
      String out = choose("Update to New Version").get();

      assertEquals("UNZIP$" + new File(downloads, "version-17.zip").getPath() + ";", updaterCommandLine().get(6));
      // the proxy password stays out of the updater's command line
      List<String> args = updaterCommandLine();
      assertEquals(Arrays.asList("127.0.0.1", port, "alice"), args.subList(8, args.size()));
      assertEquals("<root/>", new String(Files.readAllBytes(new File(base, "mdlicense.tmp").toPath())));
      assertEquals("JAVA_ARGS=-Xmx1g", new String(Files.readAllBytes(new File(base, "$$$BACKUP$$$/bin/app.properties").toPath())));
      assertEquals("grid=on", new String(Files.readAllBytes(new File(base, "$$$BACKUP$$$/data/global.opt").toPath())));
      assertTrue(out, out.contains("update_module_number=3&action=UPDATE_MODULE_LOCATION"));
      assertFalse(out, out.contains("/files/update-3.zip"));
   }

   @Test
   public void modernJavaVersionsCompareAboveOldOnesAndByMajor() {
      assertEquals(1.80292, update.parseJavaVersion("1.8.0_292"), 0);
      assertTrue(update.parseJavaVersion("17.0.2") > update.parseJavaVersion("1.8"));
      assertTrue(update.parseJavaVersion("10.0.1") > update.parseJavaVersion("9.0.4"));
   }

   @Test(timeout = 60000)
   public void updateLicenseAppliesTheKeyAndReportsItsRefusal() throws Exception {
      FutureTask<String> check = choose("Update License");
      Object error = answer("Error!", UIManager.getString("OptionPane.okButtonText"));
      String out = check.get();

      assertEquals("The license was not updated: Error code: 0 Please contact support@vendor.example.", error);
      assertTrue(out, out.contains("is refused: javax.crypto.BadPaddingException"));
      assertSame(license, manager.getLicense());
      assertEquals(0, base.list().length);
   }

   @Test(timeout = 60000)
   public void closeDoesNothing() throws Exception {
      String out = choose("Close").get();

      assertFalse(out, out.contains("UPDATE_MODULE_LOCATION"));
      assertEquals(0, base.list().length);
      assertEquals(0, downloads.list().length);
   }

   @Test(timeout = 60000)
   public void serverInstallerWarnsAndAnUnreachableServerCannotBeConnected() throws Exception {
      server.stop();
      ServerInstaller installer = new ServerInstaller() {
         @Override
         protected RuntimeEnvironment getRuntimeEnvironment() {
            return RuntimeEnvironment.getRuntime();
         }
      };
      installer.setUi(new ConsoleDialogs());
      installer.setLicense(manager);

      String out = console("", () -> {
         installer.checkForUpdates(false);
         return null;
      });
      assertTrue(out, out.startsWith("Make sure the server is not running!\n"));
      assertTrue(out, out.contains("ERROR!: Cannot connect to the update server."));
   }

   @Test(timeout = 60000)
   public void restoreImportsTheBackedUpConfigurationAndDeletesTheBackupWhenAsked() throws Exception {
      File backup = new File(base, "$$$BACKUP$$$");
      new File(base, "data").mkdir();
      new File(backup, "data").mkdirs();
      Files.write(new File(backup, "data/global.opt").toPath(), "grid=on".getBytes());
      Files.write(new File(backup, "data/environment.opt").toPath(), "lang=de".getBytes());

      update.setUi(new SwingDialogs());
      FutureTask<Object> restore = inThread(() -> {
         update.restoreConfiguration();
         return null;
      });
      click(window("Import Configuration"), "Import");
      restore.get();
      assertEquals("lang=de", new String(Files.readAllBytes(new File(base, "data/environment.opt").toPath())));
      assertTrue(new File(backup, "data/global.opt").exists());

      Files.write(new File(backup, "data/global.opt").toPath(), "grid=off".getBytes());
      update.setUi(new ConsoleDialogs());
      String out = console("y\n", () -> {
         update.restoreConfiguration();
         return null;
      });
      assertTrue(out, out.startsWith("The configuration of the earlier version was backed up to " + backup + ".\nDelete backup folder?"));
      assertEquals("grid=off", new String(Files.readAllBytes(new File(base, "data/global.opt").toPath())));
      assertFalse(backup.exists());
   }

   @Test(timeout = 60000)
   public void restoreOffersTheLatestEarlierVersionThatTheProductKnows() throws Exception {
      File configs = tmp.newFolder("home", ".magicdraw");
      String home = System.getProperty("user.home");
      System.setProperty("user.home", configs.getParent());
      new File(base, "data").mkdir();
      update.setUi(new SwingDialogs());
      try {
         // folders added, then the one offered and imported: a name the product does not know is never taken
         for (String[] folders : new String[][] { { "14.5", "15.0", "15.5", "15.5" }, { "16.0", "17.0", "16.0" } }) {
            for (int i = 0; i < folders.length - 1; i++) {
               new File(configs, folders[i] + "/data").mkdirs();
               Files.write(new File(configs, folders[i] + "/data/global.opt").toPath(), folders[i].getBytes());
            }
            FutureTask<Object> restore = inThread(() -> {
               update.restoreConfiguration();
               return null;
            });
            click(window("Import Configuration"), "Import");
            restore.get();
            assertEquals(folders[folders.length - 1], new String(Files.readAllBytes(new File(base, "data/global.opt").toPath())));
         }
      } finally {
         System.setProperty("user.home", home);
      }
   }
}
