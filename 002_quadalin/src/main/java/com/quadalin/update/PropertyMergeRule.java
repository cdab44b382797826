package com.quadalin.update;

public abstract class PropertyMergeRule
{
    /**
     * Merges two passed values
     * @param originalValue value in current file
     * @param newValue value in new version of file
     * @return merged value
     */
    public abstract String merge(String originalValue, String newValue);
}
