/*
 * Converts between bytes and base32 text. toChars and toBytes bridge byte arrays and the char
 * arrays holding values 0 to 255. encode packs those 8-bit values into 5-bit symbols, and decode
 * reverses it.
 */
package com.quadalin.utils.crypto;

/**
 * Base32 with an alphabet that leaves out look-alike letters: 5 bits a symbol, the most significant first.
 * Bytes are carried as chars from 0 to 255.
 */
public class Base32CustomCodec {
    /**
     * A symbol's value is its index here, from 0 to 31, and lookups are case-sensitive, so
     * lower-case letters are rejected.
     */
    private static final String ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    public static char[] toChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return chars;
    }

    public static byte[] toBytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 8 bits of each char.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static boolean isValidChar(char c) {
        return ALPHABET.indexOf(c) >= 0;
    }

    public static String encode(char[] data) {
        StringBuilder result = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < data.length; i++) {
            // Older bits shift off the top of the int, but only the lowest bits-count bits are
            // ever read.
            buffer = (buffer << 8) | (data[i] & 0xFF);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                result.append(ALPHABET.charAt((buffer >> bits) & 31));
            }
        }
        // The remaining bits are padded with zeros on the right. Example: the single byte 0xFF
        // gives 31 ('Z') from its top five bits, then 111 shifted to 11100 = 28 ('W'), so the
        // result is "ZW".
        if (bits > 0) {
            result.append(ALPHABET.charAt((buffer << (5 - bits)) & 31));
        }
        return result.toString();
    }

    /**
     * @throws IllegalArgumentException for a char outside the alphabet
     */
    public static char[] decode(char[] symbols) {
        // The length rounds down, so bits that do not make up a whole byte are dropped as the
        // encoder's padding. Example: "ZW" gives 10 bits, so 1 char, and (31 << 5 | 28) >> 2 &
        // 0xFF = 255.
        char[] result = new char[symbols.length * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (int i = 0; i < symbols.length; i++) {
            int value = ALPHABET.indexOf(symbols[i]);
            if (value < 0) {
                throw new IllegalArgumentException("Not a base32 character: " + symbols[i]);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                result[n++] = (char) ((buffer >> bits) & 0xFF);
            }
        }
        return result;
    }
}
