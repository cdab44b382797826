package com.quadalin.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a public key: reading the key and decrypting what the matching private key encrypted.
 */
public class RsaUtils {

    /**
     * @param encoded the X.509 SubjectPublicKeyInfo DER encoding of the key
     */
    public static PublicKey loadPublicKey(byte[] encoded) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Decrypts the data block by block, each block the size of the key's modulus, with PKCS#1 padding.
     *
     * @param padding the padding overhead of a block; a plain block holds the block size less this
     */
    public static byte[] decrypt(byte[] data, PublicKey key, int padding) throws GeneralSecurityException {
        int blockSize = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        if (data.length == 0 || data.length % blockSize != 0) {
            throw new GeneralSecurityException("Encrypted data is not a whole number of blocks");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / blockSize * (blockSize - padding));
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.writeBytes(cipher.doFinal(data, offset, blockSize));
        }
        return out.toByteArray();
    }
}
