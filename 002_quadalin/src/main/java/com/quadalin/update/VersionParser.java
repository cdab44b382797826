package com.quadalin.update;

import java.util.HashMap;
import java.util.Map;

public class VersionParser
{
    /**
     * Keys are lower case. The lookup lowercases the unit letter, so 'M' and 'm' both match.
     */
    private static final java.util.Map MULTIPLIERS = new HashMap(3);

    static
    {
        // binary size multipliers
        MULTIPLIERS.put(new Character('k'), 1024);
        MULTIPLIERS.put(new Character('m'), 1024*1024);
        // 1073741824 still fits in an int. The scaling itself happens on a long below.
        MULTIPLIERS.put(new Character('g'), 1024*1024*1024);
    }

    /**
     * Attempts to parse text with the following characteristics.
     *  1. It has key string in it.
     *  2. Immediately after the key string there is a number.
     *  3. Immediately after the number there is either a single letter which may be interpreted as a multiplier (k, M, G) or some other string.
     * <br>
     * The string may look like for example "-XX:PermSize=32M" or "-Xss20M" etc.
     * <br>
     * @param keyName some key string without separators on either side e.g. "PermSize=" or "Xss"
     * @param text text like '-XX:PermSize=32M -Xmn25M' etc.
     * @return VersionInfo object or null if parsing unsuccessful.
     * @see #MULTIPLIERS
     */
    public static VersionInfo parseVersion(String keyName, String text)
    {
        // Only the first occurrence of the key is used.
        int keyIndex = text.indexOf(keyName);
        if (keyIndex < 0)
            return null;

        VersionInfo ret = new VersionInfo();

        ret.prefix = text.substring(0, keyIndex);
        // these eventually would be "=32M -Xmn25M" etc.
        String restString = text.substring(keyIndex + keyName.length());
        int i = 0, len = restString.length();
        while (i < len && Character.isDigit(restString.charAt(i)))
            i++;

        // Only digits are taken, with no sign or decimal point. "-5" therefore gives an empty
        // number and value -1.
        String number = restString.substring(0, i);
        String charAfterNumber = safeSubstring(restString, i, i + 1);

        ret.valueText = number;
        int multiplier = 1;
        // After a unit letter, i stays on the letter so the suffix begins after it. Otherwise i
        // steps back so that i + 1 below starts right after the digits.
        if (charAfterNumber.length() == 1)
        {
            char char0 = charAfterNumber.charAt(0);
            if (Character.isLetter(char0))
            {
                Integer unitMultiplier = (Integer) MULTIPLIERS.get(new Character(Character.toLowerCase(char0)));
                if (unitMultiplier != null)
                {
                    ret.valueText = ret.valueText + char0;
                    multiplier = unitMultiplier;
                }
                else
                    i--;
            }
            else
                i--;
        }
        // -1 marks no digits, or digits too long for a long.
        long actual = -1;
        try
        {
            actual = Long.parseLong(number);
        }
        catch (NumberFormatException e)
        {
        }
        // Zero stays 0 and is not scaled.
        if (actual > 0)
            try
            {
                // can produce integer value overflow
                actual *= multiplier;
            }
            catch (Exception e)
            {
                actual = -1;
            }
        ret.value = actual;

        // For example, "-XX:PermSize=32M -Xmn25M" with key "-XX:PermSize=" gives prefix "",
        // valueText "32M", value 33554432 and suffix " -Xmn25M".
        ret.suffix = substringFrom(restString, i + 1);
        return ret;
    }

    private static String substringFrom(String text, int startIndex)
    {
        return safeSubstring(text, startIndex, text.length());
    }

    /**
     * Returns "" instead of throwing when the range falls outside the text.
     */
    private static String safeSubstring(String text, int startIndex, int endIndex)
    {
        int len = text.length();
        if (len > startIndex && len >= endIndex)
            return text.substring(startIndex, endIndex);
        else
            return "";
    }
}
