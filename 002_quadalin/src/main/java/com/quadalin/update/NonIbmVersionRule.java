package com.quadalin.update;

/**
 * Version rule which is skipped on IBM JVMs.
 */
public class NonIbmVersionRule extends ProductVersionRule
{

    /**
     * @param prefix parameter prefix
     */
    public NonIbmVersionRule(String prefix)
    {
        super(prefix, true);
    }

    @Override
    public String merge(String localString, String newString)
    {
        if(JvmVendorDetector.detectVendor() != JvmVendorDetector.VENDOR_IBM)
            return super.merge(localString, newString);
        return localString;
    }

}
