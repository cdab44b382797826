package com.quadalin.utils.crypto;

/**
 * The RC4 stream cipher. Each call starts from the key's initial state, so decrypting
 * what encrypt gave returns the plain bytes.
 */
public class Rc4Cipher {
    private final byte[] key;

    public Rc4Cipher(byte[] key) {
        this.key = key.clone();
    }

    public byte[] encrypt(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            swap(s, i, j);
        }
        byte[] result = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            swap(s, i, j);
            result[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return result;
    }

    public byte[] decrypt(byte[] data) {
        return encrypt(data);
    }

    private static void swap(int[] s, int i, int j) {
        int t = s[i];
        s[i] = s[j];
        s[j] = t;
    }
}
