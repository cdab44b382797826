package com.quadalin.update;

/**
 * Vendor aware property merger. Currently works only with argument maximization.
 * On IBM VMs the local value is kept unchanged.
 */
public class VendorAwarePropertyMerger extends VersionPropertyMerger
{
    public VendorAwarePropertyMerger( String marker )
    {
        super( marker, true );
    }

    @Override
    public String merge( String localValue, String newValue )
    {
        if ( VmVendor.getVmVendor() != VmVendor.VM_IBM )
        {
            return super.merge( localValue, newValue );
        }
        return localValue;
    }

}
