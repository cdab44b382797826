/*
 * Splits configuration strings into ";"-separated entries and "$"-separated fields, and finds an
 * entry by comparing its first field with a wanted key.
 */
package com.quadalin.setup;

import com.quadalin.utils.Utilities;

/**
 * Splitting helpers for configuration strings
 */

public class ConfigStrings {
   private static final String ENTRY_SEPARATOR = ";";
   private static final String KEY_SEPARATOR = "$";

   public static String[] splitEntries(String configString)
   {
      return Utilities.splitString(configString, ENTRY_SEPARATOR, false);
   }

   public static String[] splitFields(String configString)
   {
      return Utilities.splitString(configString, KEY_SEPARATOR, false);
   }

   /**
    * Returns the whole matching entry with its other fields still attached, not only the key part;
    * returns null when no entry's first field equals wantedEntry.
    */
   public static String findEntry(String module, String wantedEntry)
   {
      String[] entries = splitEntries(module);
      for( int entryCount = 0; entryCount < entries.length; entryCount++ )
      {
         String entry = entries[entryCount];
         if( splitFields(entry)[0].equals(wantedEntry) )
         {
            return entry;
         }
      }
      return null;
   }
}
