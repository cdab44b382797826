/*
 * Checks the Utilities helpers: running work on the Swing event thread and waiting for it, the
 * string and byte helpers, decoding streams, and unpacking zip files into a temporary folder. The
 * event-thread test first hands a slow task to EdtRunnerHolder. The expected list is met only if
 * invokeAndWaitOnDispatcher runs its task after that slow task. The zip tests write archives with
 * ZipOutputStream, extract them, then check the files written and that extractZip closed the
 * ZipFile.
 */
package com.quadalin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.utils.edt.EdtRunnerHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {
   /**
    * JUnit creates a new folder for each test and deletes it afterwards; both zip tests put their
    * archives and destination folders in it.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void runsOnTheEventThreadAndWaits() throws Exception {
      // Filled on the event thread and read on the test thread only after
      // invokeAndWaitOnDispatcher has returned.
      final List<String> seen = new ArrayList<String>();
      EdtRunnerHolder.getRunner().runOnEventThread(new Runnable() {
         public void run() {
            try {
               // The delay keeps this task busy while the test thread goes on; the expected list
               // needs it to finish before the nested task adds its entry.
               Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            seen.add("runner " + SwingUtilities.isEventDispatchThread());
         }
      });
      Utilities.invokeAndWaitOnDispatcher(new Runnable() {
         public void run() {
            // on the event thread it runs directly instead of waiting for itself
            Utilities.invokeAndWaitOnDispatcher(new Runnable() {
               public void run() {
                  seen.add("nested " + SwingUtilities.isEventDispatchThread());
               }
            });
         }
      });
      // Both entries say true, so both tasks ran on the event thread, and the runner's entry comes
      // first.
      assertEquals("[runner true, nested true]", seen.toString());
      // An exception thrown inside the task reaches the caller as a RuntimeException whose cause
      // is the original exception.
      try {
         Utilities.invokeAndWaitOnDispatcher(new Runnable() {
            public void run() {
               throw new IllegalStateException("boom");
            }
         });
         fail();
      } catch (RuntimeException e) {
         assertEquals("boom", e.getCause().getMessage());
      }
   }

   @Test
   public void stringRules() throws Exception {
      // Every occurrence is replaced, and an empty replacement deletes it: "1.2.3" loses both
      // dots.
      assertEquals("123", Utilities.replace("1.2.3", ".", ""));
      assertEquals("a[x]b", Utilities.replace("a*b", "*", "[x]"));
      // Each character of the delimiter string splits on its own, here ';' and ' '; empty pieces
      // between adjacent delimiters are dropped, and false keeps delimiters out of the result.
      assertArrayEquals(new String[] { "a", "b", "c" }, Utilities.splitString(";a;;b c;", "; ", false));
      // With true, each delimiter comes back as its own element between the pieces.
      assertArrayEquals(new String[] { "a", ";", "b" }, Utilities.splitString("a;b", ";", true));
      // The first call on "" adds no leading '&'. Values are URL-encoded as UTF-8 (space becomes
      // '+', 'ü' becomes %C3%BC), and a null value gives "n=".
      assertEquals("k=a+b%26c%3D%C3%BC&n=", Utilities.addHttpParameter(Utilities.addHttpParameter("", "k", "a b&c=\u00fc"), "n", null));
      // Keeps the low-order bytes, most significant first: with 2 bytes, 0x1234ABCD gives 0xAB,
      // 0xCD.
      assertArrayEquals(new byte[] { (byte) 0xAB, (byte) 0xCD }, Utilities.distributeInteger(0x1234ABCD, 2));
      // 258 is 0x000102, so three bytes give 0, 1, 2.
      assertArrayEquals(new byte[] { 0, 1, 2 }, Utilities.distributeInteger(258, 3));
      // A separator follows every fourth character but never ends the string: 10 characters get
      // two separators, 8 get one.
      assertEquals("ABCD-EFGH-IJ", Utilities.insertSeparators("ABCDEFGHIJ", "-", 4));
      assertEquals("ABCD-EFGH", Utilities.insertSeparators("ABCDEFGH", "-", 4));
      assertEquals("ABCDEFGH", Utilities.removeSeparators("ABCD-EFGH", "-"));
      // In ISO-8859-1, 'ü' is a single byte, and that byte alone is not valid UTF-8.
      byte[] latin = "\u00fc".getBytes(StandardCharsets.ISO_8859_1);
      assertEquals("\u00fc", Utilities.toString(new ByteArrayInputStream("\u00fc".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
      // A null charset and an unknown charset name both decode this byte back to 'ü'.
      assertEquals("\u00fc", Utilities.toString(new ByteArrayInputStream(latin), null));
      assertEquals("\u00fc", Utilities.toString(new ByteArrayInputStream(latin), "no-such-charset"));
   }

   @Test
   public void extractsZipAndClosesIt() throws Exception {
      File zipFile = tmp.newFile("p.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
         // A directory entry ends in '/'. "dir/sub" has no entry of its own, so extractZip has to
         // create parent folders that are missing.
         out.putNextEntry(new ZipEntry("dir/"));
         out.putNextEntry(new ZipEntry("dir/sub/a.txt"));
         out.write("a".getBytes(StandardCharsets.UTF_8));
      }
      File dest = tmp.newFolder("dest");
      ZipFile zip = new ZipFile(zipFile);
      // The destination here ends in a separator; the next test passes one without it.
      Utilities.extractZip(zip, dest.getPath() + File.separator);
      assertEquals("a", Files.readString(new File(dest, "dir/sub/a.txt").toPath()));
      // ZipFile.entries throws IllegalStateException once the file is closed, so reaching the
      // catch shows that extractZip closed it.
      try {
         zip.entries();
         fail();
      } catch (IllegalStateException closed) {
      }
      // Where open files are locked, this delete succeeds only if no handle is still open.
      assertTrue(zipFile.delete());
   }

   @Test
   public void refusesZipEntriesOutsideTheFolder() throws Exception {
      File zipFile = tmp.newFile("e.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
         // An entry whose name climbs one level out of the destination folder.
         out.putNextEntry(new ZipEntry("../evil.txt"));
      }
      try {
         Utilities.extractZip(new ZipFile(zipFile), tmp.newFolder("dest").getPath());
         fail();
      } catch (IOException refused) {
      }
      // The destination lies inside the temporary root, so "../evil.txt" would land there; the
      // file must not exist.
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
   }
}
