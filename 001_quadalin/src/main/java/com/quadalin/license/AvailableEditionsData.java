/*
 * Wraps a license attribute map and extracts the edition names held in the first nested map under
 * the available-editions key.
 */
package com.quadalin.license;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AvailableEditionsData extends LicenseData
{
    public AvailableEditionsData(Map attributes)
    {
        super(attributes);
    }

    public Set getAvailableEditions()
    {
        List editions = getMapList(LicenseConstants.availableEditionsKey);
        if(!editions.isEmpty())
        {
            // Only the first map is read; an empty list yields the shared immutable empty set.
            Map mapping = (Map)editions.get(0);
            return new HashSet((Collection)mapping.get(LicenseConstants.editionKey));
        }
        return Collections.EMPTY_SET;
    }
}
