/*
 * Treats the list under the licenseFileBase key as license records and returns only its Map
 * entries.
 */
package com.quadalin.license;

import java.util.List;
import java.util.Map;

public class LicenseEntries extends LicenseData
{
    public LicenseEntries(Map attributes)
    {
        super(attributes);
    }

    public List getLicenses()
    {
        return getMapList(LicenseConstants.licenseFileBase);
    }
}
