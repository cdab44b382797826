/*
 * Maps the java.vm.vendor system property to a vendor constant by substring search, checking IBM
 * before Sun and falling back to VM_UNKNOWN, also when the property is unset.
 */
package com.quadalin.update;

/**
 * Java VM vendor detection class.
 */
public class VmVendor
{
    public static final int VM_UNKNOWN = 0;
    public static final int VM_IBM = 1;
    public static final int VM_SUN = 2;

    public static int getVmVendor()
    {
        int vm = VM_UNKNOWN;

        String vendorStr = System.getProperty( "java.vm.vendor", "" );
        if ( vendorStr.indexOf( "IBM" ) != -1 )
        {
            vm = VM_IBM;
        }
        else if ( vendorStr.indexOf( "Sun" ) != -1 )
        {
            vm = VM_SUN;
        }
        return vm;
    }
}
