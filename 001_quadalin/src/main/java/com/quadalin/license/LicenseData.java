/*
 * Wraps a map from string keys to lists of values and offers typed reads over it; subclasses add
 * getters for further keys. Each getter goes through getSingleValue, which accepts a key only when
 * its list has exactly one element, while getMapList keeps only the Map entries of a list so
 * nested records can be wrapped in turn.
 */
package com.quadalin.license;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LicenseData
{
    /**
     * Held by reference, so later changes the caller makes to the map show through every getter.
     */
    private Map attributes;

    public LicenseData(Map attributes)
    {
        this.attributes = attributes;
    }

    public String getProduct()
    {
        return getSingleValue(LicenseConstants.productKey);
    }

    public String getKeyId()
    {
        return getSingleValue(LicenseConstants.keyIdKey);
    }

    public String getUser()
    {
        return getSingleValue(LicenseConstants.userKey);
    }

    public String getProfile()
    {
        return getSingleValue(LicenseConstants.profileKey);
    }

    public String getVersionNumber()
    {
        return getSingleValue(LicenseConstants.versionNumberKey);
    }

    public String getInternalVersionNumber()
    {
        return getSingleValue(LicenseConstants.internalVersionNumberKey);
    }

    public String getRegion()
    {
        return getSingleValue(LicenseConstants.regionKey);
    }

    public String getVersion()
    {
        return getSingleValue(LicenseConstants.versionKey);
    }

    public String getExpirationDate()
    {
        return getSingleValue(LicenseConstants.expirationDateKey);
    }

    public String getRegistrationStatus()
    {
        return getSingleValue(LicenseConstants.registrationStatusKey);
    }

    public String getRegistrationExpirationDate()
    {
        return getSingleValue(LicenseConstants.registrationExpirationDateKey);
    }

    public String getRegistrationIdRandom()
    {
        return getSingleValue(LicenseConstants.registrationIdRandomKey);
    }

    public String getSingleValue(String key)
    {
        // A missing key, an empty list and a list with two or more values all yield null; a
        // non-List value throws ClassCastException.
        List list = (List)attributes.get(key);
        if(list != null && list.size() == 1)
            return (String)list.get(0);
        return null;
    }

    public List getMapList(String key)
    {
        List values = (List)attributes.get(key);
        if(values != null)
        {
            int count = values.size();
            // Non-Map elements are dropped, so a list of [map, "x", map] returns two maps; a
            // missing key returns the immutable empty list.
            List results = new ArrayList(count);
            for(int index = 0; index < count; index++)
            {
                Object value = values.get(index);
                if(value instanceof Map)
                {
                    results.add(value);
                }
            }
            return results;
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }
}
