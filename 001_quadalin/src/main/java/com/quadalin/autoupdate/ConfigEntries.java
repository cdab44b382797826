package com.quadalin.autoupdate;

import com.quadalin.utils.Utilities;

/**
 * Class for parsing line of config entries.
 */
public class ConfigEntries
{
    /** Separator between entries within one configuration value. */
    private static final String ENTRY_SEPARATOR = ";";

    /** Separator between the key of an entry and its other parts. */
    private static final String KEY_SEPARATOR = "$";


    /**
     * Split string by groups using config entry separator.
     *
     * @param groups a string having entries separated by config entry separator
     * @return String array of all entries
     */
    public static String[] splitEntries(final String groups)
    {
        return Utilities.splitString(groups, ENTRY_SEPARATOR, false);
    }


    /**
     * Split string by entry parts using key separator.
     *
     * @param groups a string having parts separated by configuration key separator
     * @return String array of all parts
     */
    public static String[] splitParts(final String groups)
    {
        return Utilities.splitString(groups, KEY_SEPARATOR, false);
    }

    public static String findEntry(String entries, final String key)
    {
        String[] splitEntries = splitEntries(entries);

        for (int i = 0; i < splitEntries.length; i++)
        {
            String entry = splitEntries[i];

            String[] splitParts = splitParts(entry);

            if (splitParts[0].equals(key))
            {
                return entry;
            }

        }
        return null;
    }
}
