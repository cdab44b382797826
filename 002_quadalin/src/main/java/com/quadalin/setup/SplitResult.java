/*
 * Splits a string once, at the first occurrence of a delimiter.
 */
package com.quadalin.setup;

/**
 * Result of splitting a string at the first occurrence of a delimiter.
 */
class SplitResult {
    String before;
    String after;

    private SplitResult(String before, String after)
    {
        this.before = before;
        this.after = after;
    }

    /**
     * For example, split("a=b=c", "=") gives before "a" and after "b=c". When the delimiter is
     * absent, before is the whole string and after stays null, so callers can tell that case from
     * an empty remainder.
     */
    public static SplitResult split(String what, String delimiter)
    {
        int index = what.indexOf(delimiter);
        String before;
        String after = null;
        if( index > -1 )
        {
            before = what.substring(0, index);
            after = what.substring(index + delimiter.length());
        }
        else
        {
            before = what;
        }
        return new SplitResult(before, after);
    }
}
