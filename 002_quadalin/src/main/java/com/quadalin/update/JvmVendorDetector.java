/*
 * Classifies the running JVM by a substring search in the java.vm.vendor system property and
 * returns one of three int codes.
 */
package com.quadalin.update;

public class JvmVendorDetector
{
    public static final int VENDOR_UNKNOWN = 0;
    public static final int VENDOR_IBM = 1;
    public static final int VENDOR_SUN = 2;

    public static int detectVendor()
    {
        int vendor = VENDOR_UNKNOWN;
        // An unset property defaults to empty, which yields VENDOR_UNKNOWN.
        String vendorName = System.getProperty("java.vm.vendor", "");
        if (vendorName.indexOf("IBM") != -1)
            vendor = VENDOR_IBM;
        else if (vendorName.indexOf("Sun") != -1)
            vendor = VENDOR_SUN;
        return vendor;
    }
}
