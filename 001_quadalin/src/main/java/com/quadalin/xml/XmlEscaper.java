/*
 * Escapes strings for XML by looking each char up in a 128-entry table. The text table replaces &
 * < > and ". The attribute table adds the apostrophe plus tab, newline and carriage return as
 * character references, so a parser does not turn them into spaces. Characters from 128 up pass
 * through unchanged.
 */
package com.quadalin.xml;

/**
 * Replaces the characters that XML text and attribute values cannot hold as they are.
 */
public class XmlEscaper
{
    /**
     * The replacement of each character below 128; null keeps the character.
     */
    public static final String[] ESCAPE_TABLE = new String[128];

    private static final String[] ATTRIBUTE_TABLE = new String[128];

    static
    {
        ESCAPE_TABLE['&'] = "&amp;";
        ESCAPE_TABLE['<'] = "&lt;";
        ESCAPE_TABLE['>'] = "&gt;";
        ESCAPE_TABLE['"'] = "&quot;";
        // The copy is taken before the attribute-only entries are set, so the text table stays
        // without them.
        System.arraycopy(ESCAPE_TABLE, 0, ATTRIBUTE_TABLE, 0, ESCAPE_TABLE.length);
        ATTRIBUTE_TABLE['\''] = "&apos;";
        ATTRIBUTE_TABLE['\n'] = "&#10;";
        ATTRIBUTE_TABLE['\r'] = "&#13;";
        ATTRIBUTE_TABLE['\t'] = "&#9;";
    }

    public String escape(String s, String[] table)
    {
        // The buffer is created only at the first character that needs replacing, so a string with
        // none is returned as the same instance.
        StringBuffer result = null;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            String replacement = c < table.length ? table[c] : null;
            if (replacement != null && result == null)
            {
                // Copies the untouched prefix 0 to i, with 16 chars of headroom for the longer
                // replacements.
                result = new StringBuffer(s.length() + 16).append(s, 0, i);
            }
            if (result != null)
            {
                if (replacement != null)
                {
                    result.append(replacement);
                }
                else
                {
                    result.append(c);
                }
            }
        }
        return result == null ? s : result.toString();
    }

    public String escapeText(String s)
    {
        return escape(s, ESCAPE_TABLE);
    }

    public String escapeAttribute(String s)
    {
        return escape(s, ATTRIBUTE_TABLE);
    }
}
