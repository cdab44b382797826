/*
 * Names, as string constants, the property keys under which license contents are written; the
 * explicit public static final modifiers repeat what interface fields already are.
 */
package com.quadalin.license2;

/**
 * The public keys used write license contents
 */
public interface LicenseKeys
{

    public static final String propertiesVersionKey = "propertiesVersion";

    public static final String serverVersionKey = "serverVersion";

    public static final String serviceKey = "service";

    public static final String keyChangedKey = "keyChanged";

    public static final String keyApplicationNumberKey = "keyApplicationNumber";

}
