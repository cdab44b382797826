/*
 * Checks that RsaUtils decrypts data a private key encrypted in fixed-size blocks, and that
 * KeyFileChooser refuses key content it cannot use. The first test makes its own two-block
 * ciphertext, loads the public key from its encoded form and decrypts. The second test feeds in
 * random blocks and non-hex text, and expects each to be refused with a specific exception.
 */
package com.quadalin.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.Test;

import com.quadalin.license.registration.keyfile.KeyFileChooser;

public class RsaUtilsTest {

   @Test
   public void decryptsBlocksThatThePrivateKeyEncrypted() throws Exception {
      // a key pair of the test's own: the embedded vendor keys cannot be used to make keys
      KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
      // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 256-byte block carries at most 245
      // bytes; the 11 passed to decrypt is that overhead.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
      // The first block is full at 245 bytes and the second is short, so decrypt has to join
      // blocks of different plain lengths.
      byte[] first = new byte[245];
      Arrays.fill(first, (byte) 'a');
      byte[] second = "tail".getBytes(StandardCharsets.UTF_8);
      byte[] data = new byte[512];
      // Each ciphertext block is exactly 256 bytes, the key size, and the blocks lie end to end.
      System.arraycopy(cipher.doFinal(first), 0, data, 0, 256);
      System.arraycopy(cipher.doFinal(second), 0, data, 256, 256);

      PublicKey publicKey = RsaUtils.loadPublicKey(pair.getPublic().getEncoded());
      // The 512 bytes split into two 256-byte blocks, giving 245 + 4 = 249 plain bytes.
      byte[] plain = RsaUtils.decrypt(data, publicKey, 11);

      assertArrayEquals(first, Arrays.copyOf(plain, 245));
      assertArrayEquals(second, Arrays.copyOfRange(plain, 245, plain.length));
      try {
         // 300 bytes leaves 44 bytes after the first block; that is not a whole block and has to
         // be refused.
         RsaUtils.decrypt(Arrays.copyOf(data, 300), publicKey, 11);
         fail("partial block");
      } catch (GeneralSecurityException expected) {
      }
   }

   @Test
   public void refusesAKeyFileThatIsNotTheVendors() throws Exception {
      // 256 bytes from a fixed seed, hex-encoded into the protected element: a block of the right
      // size that the vendor key did not produce.
      byte[] block = new byte[256];
      new java.util.Random(7).nextBytes(block);
      String keyFile = "<root><key><protected>" + HexFormat.of().formatHex(block) + "</protected></key></root>";
      try {
         KeyFileChooser.readKeyStream(new ByteArrayInputStream(keyFile.getBytes(StandardCharsets.UTF_8)));
         fail("foreign key accepted");
      } catch (BadPaddingException expected) {
      }
      try {
         // Text that is not hex is refused with IllegalArgumentException.
         KeyFileChooser.readKeyStream(new ByteArrayInputStream("<root><key><protected>xyz</protected></key></root>".getBytes()));
         fail("no hex accepted");
      } catch (IllegalArgumentException expected) {
      }
   }
}
