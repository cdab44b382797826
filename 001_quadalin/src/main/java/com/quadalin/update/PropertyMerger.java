package com.quadalin.update;

public abstract class PropertyMerger
{
    /**
     * Merges two property values.
     *
     * @param originalValue the original value
     * @param newValue the new value
     * @return the merged value
     */
    public abstract String merge( String originalValue, String newValue );
}
