/*
 * Reads the user limit as a string; null unless exactly one value is stored.
 */
package com.quadalin.license;

import java.util.Map;

public class UserLimitData extends LicenseData
{
    public UserLimitData(Map attributes)
    {
        super(attributes);
    }

    public String getUserLimit()
    {
        return getSingleValue(LicenseConstants.userLimitKey);
    }
}
