package com.quadalin.utils;

import java.util.HexFormat;

public class HexStringCodec {
    /**
     * @param hex hexadecimal digits of either case; white space is left out
     * @throws IllegalArgumentException for an odd count or a character that is no hex digit
     */
    public static byte[] decode(String hex) {
        return HexFormat.of().parseHex(hex.replaceAll("\\s", ""));
    }
}
