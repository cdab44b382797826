package com.quadalin.update;

/**
 * Result of VersionParser: the text before the key, the value after it and the rest of the text.
 */
public class VersionInfo
{
    String prefix = "";
    String valueText;
    long value;
    String suffix = "";

    public String getPrefix()
    {
        return prefix;
    }

    public String getValueText()
    {
        return valueText;
    }

    public long getValue()
    {
        return value;
    }

    public String getSuffix()
    {
        return suffix;
    }
}
