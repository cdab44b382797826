package com.quadalin.license;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version names of the product, each with its internal number for ordering.
 * A version name is also the name of that version's configuration folder.
 */
public class VersionNumberMap {
    private static final VersionNumberMap instance = new VersionNumberMap();

    private final Map versionNumbers = new LinkedHashMap();

    private VersionNumberMap() {
        versionNumbers.put("10.0", new Integer(100));
        versionNumbers.put("10.5", new Integer(105));
        versionNumbers.put("11.0", new Integer(110));
        versionNumbers.put("11.5", new Integer(115));
        versionNumbers.put("11.6", new Integer(116));
        versionNumbers.put("12.0", new Integer(120));
        versionNumbers.put("12.1", new Integer(121));
        versionNumbers.put("12.5", new Integer(125));
        versionNumbers.put("14.0", new Integer(140));
        versionNumbers.put("15.0", new Integer(150));
        versionNumbers.put("15.5", new Integer(155));
        versionNumbers.put("16.0", new Integer(160));
        versionNumbers.put("16.5", new Integer(165));
    }

    public static VersionNumberMap getInstance() {
        return instance;
    }

    public Map getVersionNumbers() {
        return Collections.unmodifiableMap(versionNumbers);
    }

    /**
     * @return the internal number of the version, -1 for an unknown one
     */
    public int getInternalNumber(String versionName) {
        Integer number = (Integer) versionNumbers.get(versionName);
        return number == null ? -1 : number.intValue();
    }

    public boolean isLaterVersionNumber(String versionName, String otherVersionName) {
        return getInternalNumber(versionName) > getInternalNumber(otherVersionName);
    }
}
