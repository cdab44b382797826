/*
 * Checks that KeyFileLoader.load refuses a key file whose protected block the vendor key did not
 * produce. It also checks that createKeyFileChooser returns a chooser with the expected title and
 * a filter that accepts key.xml and rejects key.dat.
 */
package com.quadalin.license.keyfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.Random;

import javax.crypto.BadPaddingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyFileLoaderTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void refusesAKeyFileThatIsNotTheVendorsAndChoosesKeyFiles() throws Exception {
      byte[] block = new byte[256];
      new Random(3).nextBytes(block);
      block[0] = 0x10; // below the modulus: the padding check refuses it
      File key = tmp.newFile("key.xml");
      // The 256 bytes go as hex inside root/key/protected, written as a UTF-8 file.
      Files.write(key.toPath(), ("<root><key><protected>" + HexFormat.of().formatHex(block)
            + "</protected></key></root>").getBytes(StandardCharsets.UTF_8));
      try {
         KeyFileLoader.load(key);
         fail("foreign key accepted");
      } catch (BadPaddingException expected) {
      }

      // The chooser starts in the temporary root; only its title and file filter are checked.
      javax.swing.JFileChooser chooser = KeyFileLoader.createKeyFileChooser(tmp.getRoot().getPath());
      assertEquals("Select Key File", chooser.getDialogTitle());
      assertEquals(true, chooser.getFileFilter().accept(key));
      assertEquals(false, chooser.getFileFilter().accept(tmp.newFile("key.dat")));
   }
}
