package com.quadalin.runtime;

public class RuntimeConstants
{
    /**
     * @param productTitle product name and version
     * @return the full version title shown to the user
     */
    public static String constructFullVersion(String productTitle)
    {
        return productTitle;
    }
}
