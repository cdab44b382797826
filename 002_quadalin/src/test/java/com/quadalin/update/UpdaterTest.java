/*
 * Runs Updater end to end against a local HTTP server and a zip patch in a temporary install
 * folder. It then checks the downloaded jar, the unpacked files, the folders removed or moved into
 * the backup, the restart marker, and the merge of the backed-up launcher properties with the
 * patch's. A second test checks that BackgroundTask still calls onCompleted when compute throws.
 */
package com.quadalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class UpdaterTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @After
   public void clearLauncherProperty() {
      // The property points Updater at a temporary launcher file, and clearing it keeps later
      // tests from seeing that path.
      System.clearProperty("launcher.properties.file");
   }

   private static void write(File file, String text) throws IOException {
      // Missing parent folders are created so that nested paths can be written in one call.
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   private static String read(File file) throws IOException {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }

   @Test
   public void updatesDownloadsUnzipsAndPreparesRestart() throws Exception {
      // Port 0 lets the system pick a free port, which is read back later to build the URL.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/somefile.jar", exchange -> {
         // The length 7 matches the seven bytes of payload written next.
         exchange.sendResponseHeaders(200, 7);
         exchange.getResponseBody().write("payload".getBytes(StandardCharsets.UTF_8));
         exchange.close();
      });
      server.start();
      File inst = tmp.newFolder("inst");
      // These folders are laid out so the checks below can see which are deleted and which are
      // moved under $$$BACKUP$$$.
      write(new File(inst, "plugins/com.quadalin.magicdraw.report/r.txt"), "r");
      write(new File(inst, "plugins/eclipse/plugins/com.quadalin.magicdraw.magicreport/e.txt"), "e");
      write(new File(inst, "data/diagrams/DDL Diagram/d.xml"), "d");
      // The backup holds the old launcher properties. The merge keeps their JAVA_HOME and compares
      // JAVA_ARGS option by option with the patch's.
      write(new File(inst, "$$$BACKUP$$$/bin/app.properties"),
            "JAVA_HOME=/old\nJAVA_ARGS=-Xmx800M -XX:PermSize=256m -XX:MaxPermSize=128m\n");
      File patch = tmp.newFile("patch.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(patch))) {
         // Entry names and contents alternate, so the loop steps two at a time. update/update.jar
         // from the patch must be gone after the run.
         String[] entries = { "update/update.jar", "new", "lib/new.jar", "lib",
               "bin/app.properties", "JAVA_HOME=/new\nJAVA_ARGS=-XX:PermSize=128m -XX:MaxPermSize=384m\n" };
         for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
         }
      }
      // newFile creates an empty launcher.properties file for the updater to use.
      System.setProperty("launcher.properties.file", tmp.newFile("launcher.properties").getPath());

      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/somefile.jar";
      try {
         // The arguments are an info string, the commands (entries split by ; and fields by $) and
         // the install folder. UPDATE downloads the URL into lib, and UNZIP unpacks the patch into
         // the install folder.
         new Updater(new String[] { "info", "UPDATE$" + url + "$lib;UNZIP$" + patch.getPath(), inst.getPath() })
               .runUpdate();
      } finally {
         // The server stops in finally, so a failing update does not leave it running.
         server.stop(0);
      }

      assertEquals("payload", read(new File(inst, "lib/somefile.jar")));
      assertEquals("lib", read(new File(inst, "lib/new.jar")));
      assertFalse(new File(inst, "update/update.jar").exists());
      assertFalse(new File(inst, "plugins/eclipse/plugins/com.quadalin.magicdraw.magicreport").exists());
      assertEquals("r", read(new File(inst, "$$$BACKUP$$$/plugins/com.quadalin.magicdraw.report/r.txt")));
      assertFalse(new File(inst, "plugins/com.quadalin.magicdraw.report").exists());
      assertFalse(new File(inst, "data/diagrams/DDL Diagram").exists());
      assertTrue(new File(inst, "startAfterUpdate").exists());

      Properties merged = new Properties();
      try (FileInputStream in = new FileInputStream(new File(inst, "bin/app.properties"))) {
         merged.load(in);
      }
      assertEquals("/old", merged.getProperty("JAVA_HOME"));
      // Each option ends at the larger value: -Xmx800M stays from the backup, PermSize keeps 256m
      // over 128m, and MaxPermSize rises from 128m to 384m.
      assertEquals("-Xmx800M -XX:PermSize=256m -XX:MaxPermSize=384m", merged.getProperty("JAVA_ARGS"));
   }

   @Test
   public void completesWhenTheComputationThrows() throws Exception {
      final CountDownLatch completed = new CountDownLatch(1);
      // compute throws at once, and the latch records whether onCompleted still ran.
      new BackgroundTask() {
         public Object compute() {
            throw new IllegalStateException("failed");
         }

         public void onCompleted() {
            completed.countDown();
         }
      }.start();
      // The wait is capped at ten seconds, so a missing callback fails the test instead of hanging
      // it.
      assertTrue(completed.await(10, TimeUnit.SECONDS));
   }
}
