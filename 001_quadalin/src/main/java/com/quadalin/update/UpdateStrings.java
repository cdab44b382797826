package com.quadalin.update;

public class UpdateStrings
{
    private static final String ENTRY_SEPARATOR = ";";
    private static final String FIELD_SEPARATOR = "$";

    /**
     * Splits the update string into its entries.
     *
     * @param updateResults String with update commands
     *
     * @return the entries of the update string
     */
    public static String[] splitEntries( String updateResults )
    {
        return UpdateUtils.tokenize( updateResults, ENTRY_SEPARATOR, false );
    }

    public static String[] splitFields( String entry )
    {
        return UpdateUtils.tokenize( entry, FIELD_SEPARATOR, false );
    }

    public static String findEntry( String updateResults, String commandId )
    {
        String[] entries = splitEntries( updateResults );
        for ( int i = 0; i < entries.length; i++ )
        {
            String entry = entries[ i ];
            String[] fields = splitFields( entry );
            // fields[0] = COMMAND_ID
            if ( fields[ 0 ].equals( commandId ) )
            {
                return entry;
            }
        }
        return null;
    }
}
