/*
 * Raises the number after a marker in a local argument string to the number found in a new string,
 * when the new one is larger. If the local string lacks the marker, the marker and new number are
 * appended when appendIfMissing is set. If the new string lacks the marker or a usable number, the
 * local value is returned unchanged.
 */
package com.quadalin.update;

public class VersionPropertyMerger extends PropertyMerger
{
    private String marker;
    boolean appendIfMissing;

    /**
     * Constructor.
     *
     * @param marker version marker - it can be -XX:PermSize=
     */
    public VersionPropertyMerger( String marker, boolean appendIfMissing )
    {
        this.marker = marker;
        this.appendIfMissing = appendIfMissing;
    }

    @Override
    public String merge( String localValue, String newValue )
    {
        String baseValue = localValue;

        VersionParser.ParsedVersion parsedNewValue = VersionParser.parse( marker, newValue );
        if ( parsedNewValue != null )
        {
            long newNumericValue = parsedNewValue.getNumericValue();
            if ( newNumericValue > -1 )
            {
                String baseConstructedValue = marker + parsedNewValue.getNumberText();
                // now put the new maximal value
                VersionParser.ParsedVersion parsedInstalledPermGenValue = VersionParser.parse( marker, baseValue );
                if ( parsedInstalledPermGenValue != null )
                {
                    long value = parsedInstalledPermGenValue.getNumericValue();
                    // An unparsable local number (-1) is also replaced. For example, local
                    // '-XX:PermSize=64m -Xmx1g' with new '-XX:PermSize=128m' gives
                    // '-XX:PermSize=128m -Xmx1g', while a local 256m is kept.
                    if ( value < 0 || value >= 0 && value < newNumericValue )
                    {
                        return parsedInstalledPermGenValue.getPrefix() +
                            baseConstructedValue + parsedInstalledPermGenValue.getSuffix();
                    }
                }
                else
                {
                    if ( appendIfMissing )
                    {
                        // Appends with one space, so local '-Xmx1g' becomes '-Xmx1g
                        // -XX:PermSize=128m'.
                        return baseValue + ' ' + baseConstructedValue;
                    }
                }
            }
        }

        return baseValue;
    }

}
