/*
 * Finds a marker such as '-XX:PermSize=' in an argument string and splits the string into three
 * parts: the text before the marker, the number after it with an optional k, m or g unit, and the
 * rest. Each unit step multiplies by 1024. For example, with that marker, '-Xms -XX:PermSize=64m
 * -Xmx' gives prefix '-Xms ', number text '64m', value 67108864 and suffix ' -Xmx'.
 */
package com.quadalin.update;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser for the command line arguments, e.g. -Xmx, -Xms, -XXpermgen, etc
 */
public class VersionParser
{

    private static final Map MULTIPLIERS = new HashMap( 3 );

    static
    {
        MULTIPLIERS.put( new Character( 'k' ), 1024 );
        MULTIPLIERS.put( new Character( 'm' ), 1024 * 1024 );
        MULTIPLIERS.put( new Character( 'g' ), 1024 * 1024 * 1024 );
    }

    /**
     * Returns null when the marker is absent, and only the marker's first occurrence is used.
     */
    public static ParsedVersion parse( String argument, String data )
    {
        int startIndex = data.indexOf( argument );
        if ( startIndex > -1 )
        {
            ParsedVersion parsedVersion = new ParsedVersion();

            parsedVersion.prefix = data.substring( 0, startIndex );
            String numberData = data.substring( startIndex + argument.length() );
            int index = 0;
            int length = numberData.length();
            for ( ; index < length ; index++ )
            {
                if ( !Character.isDigit( numberData.charAt( index ) ) )
                {
                    break;
                }
            }
            String number = numberData.substring( 0, index );

            String suffixFirstChar = safeSubstring( numberData, index, index + 1 );

            int multiplier = 1;

            parsedVersion.numberText = number;
            // A unit letter is matched case-insensitively but kept as written in numberText, so
            // '64M' keeps 'M' and is multiplied by 1048576. Any other following character stays in
            // the suffix, so '64 -Xmx' leaves ' -Xmx'.
            if ( suffixFirstChar.length() == 1 )
            {
                char character = suffixFirstChar.charAt( 0 );

                if ( Character.isLetter( character ) )
                {
                    Integer mult = ( Integer )MULTIPLIERS.get( new Character( Character.toLowerCase( character ) ) );
                    if ( mult != null )
                    {
                        multiplier = mult.intValue();
                        parsedVersion.numberText += character;
                    }
                    else
                    {
                        // backup - the current char belongs to the suffix
                        index--;
                    }
                }
                else
                {
                    // backup - the current char belongs to the suffix
                    index--;
                }
            }

            // Stays -1 when no digits follow the marker or the digits overflow a long. For
            // example, '-XX:PermSize=m' gives -1.
            long parsedNumber = -1;

            try
            {
                parsedNumber = Long.parseLong( number );
            }
            catch ( NumberFormatException e )
            {
                // IGNORE
            }

            // Only positive values are scaled. A zero stays 0, and -1 stays -1 because parseLong
            // only ever sees digits.
            if ( parsedNumber > 0 )
            {
                try
                {
                    parsedNumber *= multiplier;
                }
                catch ( Exception e )
                {
                    parsedNumber = -1;
                }
            }

            parsedVersion.numericValue = parsedNumber;

            // Skips the unit letter, or the single character after the digits. When nothing
            // follows, as in a string ending in '64m', the suffix is empty.
            parsedVersion.suffix = substringFrom( numberData, index + 1 );

            return parsedVersion;
        }
        return null;
    }

    private static String substringFrom( String in, int from )
    {
        return safeSubstring( in, from, in.length() );
    }

    /**
     * Returns an empty string instead of throwing when the range runs past the end. For example,
     * from 3 in a 3-character string gives "".
     */
    private static String safeSubstring( String in, int from, int to )
    {
        int length = in.length();
        return length > from && length >= to ? in.substring( from, to ) : "";
    }

    /**
     * A plain holder filled in by parse. prefix and suffix start empty, and numberText holds the
     * digits plus any recognised unit letter.
     */
    public static class ParsedVersion
    {
        String prefix;
        String numberText;
        long numericValue;
        String suffix;

        {
            prefix = "";
            suffix = "";
        }

        public String getPrefix()
        {
            return prefix;
        }

        public String getNumberText()
        {
            return numberText;
        }

        public long getNumericValue()
        {
            return numericValue;
        }

        public String getSuffix()
        {
            return suffix;
        }
    }
}
