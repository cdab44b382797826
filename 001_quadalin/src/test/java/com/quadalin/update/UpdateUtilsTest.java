/*
 * Tests the helpers used by the updater. Command strings are split into entries at ';' and into
 * fields at '$', and an entry can be found by its command word. Directory trees are copied, moved
 * and deleted while reporting to a ProgressPanel. Zip extraction skips listed files, deletes the
 * archive and refuses entries that would land outside the destination. Files and archives are made
 * with UpdaterTest's helpers inside a temporary folder.
 */
package com.quadalin.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateUtilsTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void splitsCommandsIntoEntriesAndFields() {
      // The empty entry between ";;" and the one after the final ";" are dropped from the split.
      String commands = "UPDATE$http://h/a.jar$lib;;UNZIP$/t/p.zip;";
      assertArrayEquals(new String[] { "UPDATE$http://h/a.jar$lib", "UNZIP$/t/p.zip" },
            UpdateStrings.splitEntries(commands));
      assertArrayEquals(new String[] { "UPDATE", "http://h/a.jar", "lib" },
            UpdateStrings.splitFields("UPDATE$http://h/a.jar$lib"));
      // The entry is matched by its first field and returned whole; null comes back when no entry
      // has that command.
      assertEquals("UNZIP$/t/p.zip", UpdateStrings.findEntry(commands, "UNZIP"));
      assertNull(UpdateStrings.findEntry(commands, "PATCH"));
   }

   @Test
   public void copiesMovesAndDeletesTrees() throws Exception {
      File src = tmp.newFolder("src");
      UpdaterTest.write(new File(src, "a/b.txt"), "b");
      UpdaterTest.write(new File(src, "c.txt"), "c");
      ProgressPanel progress = new ProgressPanel();

      File dst = new File(tmp.getRoot(), "dst");
      // The destination does not exist yet; copyDirectory creates it together with the nested
      // folder a and returns true.
      assertTrue(UpdateUtils.copyDirectory(src, dst, progress));
      assertEquals("b", UpdaterTest.read(new File(dst, "a/b.txt")));
      assertEquals("c", UpdaterTest.read(new File(dst, "c.txt")));
      // A missing source gives false instead of an exception.
      assertFalse(UpdateUtils.copyFile(new File(src, "missing"), new File(dst, "x"), progress));

      File moved = new File(tmp.getRoot(), "moved.txt");
      // moveFile takes path strings, and the source is gone afterwards.
      UpdateUtils.moveFile(new File(src, "c.txt").getPath(), moved.getPath(), progress);
      assertEquals("c", UpdaterTest.read(moved));
      assertFalse(new File(src, "c.txt").exists());
      assertEquals(1, progress.getProgress());

      // Deletes a tree that still holds files and folders.
      UpdateUtils.deleteRecursively(dst);
      assertFalse(dst.exists());
   }

   @Test
   public void extractsZipSkippingIgnoredFilesAndDeletesIt() throws Exception {
      // The entry names alternate with their contents. The destination already holds
      // update/update.jar with the text "old" before extraction.
      File zip = UpdaterTest.zip(tmp.newFile("p.zip"), "keep/x.txt", "x", "update/update.jar", "new");
      File dest = tmp.newFolder("dest");
      UpdaterTest.write(new File(dest, "update/update.jar"), "old");
      // The destination is passed as a string ending in a separator.
      String destDir = dest.getPath() + File.separator;

      // The list names files to skip by their full path under the destination; an entry that
      // matches one is not written, so the old content stays.
      UpdateUtils.extractZip(zip.getPath(), destDir, new UpdateFrame(),
            Arrays.asList(new File(dest, "update" + File.separator + "update.jar")));

      assertEquals("x", UpdaterTest.read(new File(dest, "keep/x.txt")));
      assertEquals("old", UpdaterTest.read(new File(dest, "update/update.jar")));
      // The archive is deleted once it has been extracted.
      assertFalse(zip.exists());
   }

   @Test
   public void refusesEntriesOutsideTheDestination() throws Exception {
      // The entry "../evil.txt" would resolve into the parent of dest. extractZip must throw
      // IOException and write nothing there. A null skip list is accepted.
      File zip = UpdaterTest.zip(tmp.newFile("e.zip"), "../evil.txt", "x");
      File dest = tmp.newFolder("dest");
      try {
         UpdateUtils.extractZip(zip.getPath(), dest.getPath() + File.separator, new UpdateFrame(), null);
         fail();
      } catch (IOException refused) {
      }
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
   }
}
