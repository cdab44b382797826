package com.quadalin.update;

/**
 * Methods for formatted text lists manipulation.
 * <p>
 * format is: <code>entry1;entry2;entry3;...</code><br>
 * each entry format is:<code>field1$field2$field3$...</code><br>
 * for example, it may be so: <br>
 * <code> Umbrella$1$15$36;Leather jacket$2$100$170;Winter boots$5$20$320 </code><br>
 * IMPORTANT: each field of both entries and subfields may not contain appropriate separators.
 * In example above entry fields separator is ';' and subfields separator is '$'.
 * <br>
 */
public class ListUtils
{
    private static final String LIST_SEPARATOR = ";";
    private static final String ITEM_SEPARATOR = "$";

    public static String[] splitEntries(String entriesList)
    {
        return UpdateUtils.tokenize(entriesList, LIST_SEPARATOR, false);
    }

    public static String[] splitFields(String entry)
    {
        return UpdateUtils.tokenize(entry, ITEM_SEPARATOR, false);
    }

    public static String findEntry(String entriesList, String key)
    {
        String entries[] = splitEntries(entriesList);
        for(int i=0; i<entries.length; i++)
        {
            String entry = entries[i];
            String fields[] = splitFields(entry);
            if(fields[0].equals(key))
                return entry;
        }
        return null;
    }
}
