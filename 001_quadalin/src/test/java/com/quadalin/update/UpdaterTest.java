/*
 * Runs the updater end to end against a local HTTP server and a temporary install folder. An
 * UPDATE command downloads a file into lib and an UNZIP command extracts a patch. Old plugin and
 * diagram folders are moved to the backup or removed, a restart marker appears, and the patch's
 * app.properties is merged with the backed-up copy. The other tests check that an UpdateTask
 * reports done even when its background work throws, and that openConnection sends a request
 * through a configured proxy. Each test gets a fresh server; @After stops it and clears the
 * launcher property.
 */
package com.quadalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class UpdaterTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private HttpServer server;

   @Before
   public void startServer() throws IOException {
      // Port 0 lets the system pick a free port, which is read back through getAddress when
      // building URLs.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/somefile.jar", exchange -> {
         // Sends "payload" with its exact length so that the download ends cleanly.
         byte[] body = "payload".getBytes(StandardCharsets.UTF_8);
         exchange.sendResponseHeaders(200, body.length);
         exchange.getResponseBody().write(body);
         exchange.close();
      });
      server.start();
   }

   @After
   public void stopServer() {
      server.stop(0);
      // The tests set this property to a temporary file; clearing it keeps the setting out of
      // later tests.
      System.clearProperty("launcher.properties.file");
   }

   /**
    * Creates the parent folders first so that nested paths like "a/b.txt" can be written, and
    * writes UTF-8.
    */
   static void write(File file, String text) throws IOException {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   static String read(File file) throws IOException {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }

   /**
    * Arguments come in pairs, entry name then text, read at i and i + 1; try-with-resources
    * finishes the archive before it is returned.
    */
   static File zip(File zipFile, String... namesAndTexts) throws IOException {
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
         for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
         }
      }
      return zipFile;
   }

   @Test
   public void updatesDownloadsUnzipsAndPreparesRestart() throws Exception {
      File inst = tmp.newFolder("inst");
      // The folders the updater must deal with are seeded next: a report plugin, a plugin nested
      // under plugins/eclipse/plugins, a diagram folder, and a backup app.properties with old
      // settings.
      write(new File(inst, "plugins/com.quadalin.magicdraw.report/r.txt"), "r");
      write(new File(inst, "plugins/eclipse/plugins/com.quadalin.magicdraw.magicreport/e.txt"), "e");
      write(new File(inst, "data/diagrams/DDL Diagram/d.xml"), "d");
      write(new File(inst, "$$$BACKUP$$$/bin/app.properties"),
            "JAVA_HOME=/old\nJAVA_ARGS=-Xmx800M -XX:PermSize=256m -XX:MaxPermSize=128m\n");
      // The patch carries two files under update, one under lib, and its own app.properties with a
      // new JAVA_HOME and smaller and larger memory options.
      File patch = zip(tmp.newFile("patch.zip"), "update/update.jar", "new", "update/other.jar", "other",
            "lib/new.jar", "lib", "bin/app.properties", "JAVA_HOME=/new\nJAVA_ARGS=-XX:PermSize=128m -XX:MaxPermSize=384m\n");
      File launcherProperties = tmp.newFile("launcher.properties");
      // Points the updater at an empty launcher properties file through the system property that
      // @After clears.
      System.setProperty("launcher.properties.file", launcherProperties.getPath());

      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/somefile.jar";
      // The arguments are "info", the commands joined by ';', and the install path with a trailing
      // double quote. The assertions below still find everything under the install path, so the
      // updater copes with that quote.
      Updater updater = new Updater(new String[] { "info", "UPDATE$" + url + "$lib;UNZIP$" + patch.getPath(),
            inst.getPath() + "\"" });
      updater.run();

      // The download is stored in lib under the last segment of the URL.
      assertEquals("payload", read(new File(inst, "lib/somefile.jar")));
      assertEquals("lib", read(new File(inst, "lib/new.jar")));
      assertEquals("other", read(new File(inst, "update/other.jar")));
      // update.jar from the patch is absent after the run while its sibling other.jar is
      // extracted.
      assertFalse(new File(inst, "update/update.jar").exists());
      assertFalse(new File(inst, "plugins/com.quadalin.magicdraw.report").exists());
      assertFalse(new File(inst, "plugins/eclipse/plugins/com.quadalin.magicdraw.magicreport").exists());
      // The report plugin is moved into $$$BACKUP$$$ under the same relative path; the nested
      // plugin is removed without a backup copy.
      assertEquals("r", read(new File(inst, "$$$BACKUP$$$/plugins/com.quadalin.magicdraw.report/r.txt")));
      assertFalse(new File(inst, "$$$BACKUP$$$/plugins/eclipse").exists());
      // The diagram folder is removed, and the marker file startAfterUpdate is created for the
      // restart.
      assertFalse(new File(inst, "data/diagrams/DDL Diagram").exists());
      assertTrue(new File(inst, "startAfterUpdate").exists());

      Properties merged = new Properties();
      try (FileInputStream in = new FileInputStream(new File(inst, "bin/app.properties"))) {
         merged.load(in);
      }
      // JAVA_HOME keeps the backup's value over the patch's.
      assertEquals("/old", merged.getProperty("JAVA_HOME"));
      // Each memory option keeps the larger value: -Xmx800M stays from the backup, PermSize keeps
      // 256m over the patch's 128m, and MaxPermSize takes the patch's 384m over 128m.
      assertEquals("-Xmx800M -XX:PermSize=256m -XX:MaxPermSize=384m", merged.getProperty("JAVA_ARGS"));
   }

   @Test(timeout = 60000)
   public void keepsLauncherArgumentsThePatchDoesNotShip() throws Exception {
      File inst = tmp.newFolder("inst");
      // Only the backup has JAVA_ARGS, and the patch ships no app.properties, so the installed
      // file lacks the arguments until the merge adds them.
      write(new File(inst, "$$$BACKUP$$$/bin/app.properties"), "JAVA_ARGS=-XX:PermSize=256m\n");
      write(new File(inst, "bin/app.properties"), "JAVA_HOME=/new\n");
      File patch = zip(tmp.newFile("patch.zip"), "lib/new.jar", "lib");
      System.setProperty("launcher.properties.file", tmp.newFile("launcher.properties").getPath());
      new Updater(new String[] { "info", "UNZIP$" + patch.getPath(), inst.getPath() }).run();
      // The value appears with ':' and '=' backslash-escaped, the form java.util.Properties
      // writes.
      assertTrue(read(new File(inst, "bin/app.properties")).contains("JAVA_ARGS=-XX\\:PermSize\\=256m"));
   }

   @Test
   public void reportsDoneWhenTheBackgroundWorkThrows() throws Exception {
      final CountDownLatch done = new CountDownLatch(1);
      // doInBackground throws, yet done must still be called; the latch and its ten-second wait
      // make the test fail instead of hang if it is not.
      new UpdateTask() {
         public Object doInBackground() {
            throw new IllegalStateException("failed");
         }

         public void done() {
            done.countDown();
         }
      }.start();
      assertTrue(done.await(10, TimeUnit.SECONDS));
   }

   @Test
   public void proxyArgumentsRouteTheDownloadThroughTheProxy() throws Exception {
      final String[] seen = new String[1];
      // This context takes every path other than /somefile.jar and records the request URI as
      // received.
      server.createContext("/", exchange -> {
         seen[0] = exchange.getRequestURI().toString();
         // A length of -1 sends the response with no body.
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      // The local server itself acts as the proxy: strict, enabled and with credentials.
      ProxyConfig proxy = new ProxyConfig();
      proxy.setStrict(true);
      proxy.setHost("127.0.0.1");
      proxy.setPort(server.getAddress().getPort());
      proxy.setEnabled(true);
      proxy.setUser("user");
      proxy.setPassword("secret".toCharArray());

      // getResponseCode makes the connection send the request. updates.invalid is a reserved name
      // that never resolves, so the request can only reach the server through the proxy.
      UpdateUtils.openConnection("http://updates.invalid/file.zip", proxy).getResponseCode();

      // A request sent to a proxy carries the absolute URL in its request line, so the whole URL
      // is what the server saw.
      assertEquals("http://updates.invalid/file.zip", seen[0]);
   }
}
