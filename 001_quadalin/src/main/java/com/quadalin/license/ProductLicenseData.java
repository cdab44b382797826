/*
 * Adds edition and license type lookups to LicenseData; each returns null unless its key holds
 * exactly one value.
 */
package com.quadalin.license;

import java.util.Map;

public class ProductLicenseData extends LicenseData
{
    public ProductLicenseData(Map attributes)
    {
        super(attributes);
    }

    public String getEdition()
    {
        return getSingleValue(LicenseConstants.editionKey);
    }

    public String getLicenseType()
    {
        return getSingleValue(LicenseConstants.licenseTypeKey);
    }
}
