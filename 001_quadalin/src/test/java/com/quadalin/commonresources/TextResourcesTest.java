/*
 * Tests text resources: bundle lookup with arguments and the marker for a missing key, a text jar
 * built from properties files that overrides built-in text once a data directory is set, and
 * trimming of the Thai bundle in a child process.
 */
package com.quadalin.commonresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextResourcesTest {
   private static final String PATH = "com/quadalin/commonresources";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /** Child-process entry of {@link #trimsThaiBundleToDefaultKeys()}: the tool works in the current directory. */
   public static void main(String[] args) {
      MessageBundleSync.trimThaiMessages(args);
   }

   @Test
   public void givesBundleTextWithArguments() {
      // A missing key comes back wrapped in exclamation marks instead of throwing.
      assertEquals("line", Messages.getString("LINE_ERR"));
      // The apostrophe and percent sign in the argument come out unchanged in the text.
      assertEquals("Downloading a.jar: it's 5%", Messages.getStringFor("DOWNLOADING_", new String[] { "a.jar", "it's 5%" }));
      assertEquals("!NO_SUCH_KEY!", Messages.getString("NO_SUCH_KEY"));
   }

   @Test
   public void textJarInDataDirectoryOverridesBuiltInText() throws Exception {
      File in = tmp.newFolder("in", "com", "quadalin", "commonresources");
      Files.writeString(new File(in, "messages.properties").toPath(), "LINE_ERR=row\n");
      Files.writeString(new File(in, "messages_de.properties").toPath(), "LINE_ERR=Zeile\n");
      File data = tmp.newFolder("data");

      // The arguments are the source folder, the package path of the bundles, and the folder that
      // receives text.jar.
      TextResources.createTextJarFromArgs(new String[] { new File(tmp.getRoot(), "in").getPath(), PATH, data.getPath() });
      try (ZipFile jar = new ZipFile(new File(data, "text.jar"))) {
         // Two properties files give two entries, and the default bundle is stored under the _en
         // name.
         assertEquals(2, jar.size());
         assertFalse(jar.getEntry(PATH + "/messages_en.properties").isDirectory());
      }

      String builtIn = Messages.getString("ERR_NUMBER_EXPECTED"); // cached before the data directory is set
      // Pointing runtime.data.dir at the folder with text.jar lets the runtime class loader find
      // it; clearing it in finally keeps other tests on built-in text.
      System.setProperty("runtime.data.dir", data.getPath());
      try {
         ResourceBundle bundle = ResourceBundle.getBundle("com.quadalin.commonresources.messages", Locale.ENGLISH,
               TextResources.getRuntimeClassLoader());
         assertEquals("row", bundle.getString("LINE_ERR"));
         // A key missing from the jar falls back to the built-in text.
         assertEquals(builtIn, bundle.getString("ERR_NUMBER_EXPECTED"));
      } finally {
         System.clearProperty("runtime.data.dir");
      }
   }

   @Test
   public void trimsThaiBundleToDefaultKeys() throws Exception {
      File dir = tmp.getRoot();
      Files.writeString(new File(dir, "messages.properties").toPath(), "A=a\nB=b\n");
      Files.writeString(new File(dir, "messages_th.properties").toPath(), "A=\\u0e01\nOLD=x\n");

      // The tool runs in a child JVM with the temporary folder as its working directory, the same
      // class path, and inherited output; exit code 0 means success.
      Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), TextResourcesTest.class.getName()).directory(dir).inheritIO().start();
      assertEquals(0, child.waitFor());

      Properties trimmed = new Properties();
      try (FileInputStream read = new FileInputStream(new File(dir, "messages_th.properties_"))) {
         trimmed.load(read);
      }
      // The result file ends in an underscore: OLD is dropped because the default bundle lacks it,
      // and B is not added because the Thai bundle never had it.
      assertEquals(1, trimmed.size());
      assertEquals("\u0e01", trimmed.getProperty("A"));
   }
}
