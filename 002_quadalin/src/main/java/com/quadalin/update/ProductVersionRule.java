package com.quadalin.update;

/**
 * Merge rule for one sized option, such as "-XX:PermSize=", inside a launcher argument string.
 */
public class ProductVersionRule extends PropertyMergeRule
{
    private String productPrefix;
    boolean appendMissing;

    public ProductVersionRule(String prefix, boolean appendMissing)
    {
        productPrefix = prefix;
        this.appendMissing = appendMissing;
    }

    /**
     * Puts the parameter value from the new string into the local string
     * when the local value is missing, unknown or smaller.
     *
     * @param localString value in current file
     * @param newString value in new version of file
     * @return merged value
     */
    @Override
    public String merge(String localString, String newString) {

        // The local string is returned unchanged when the new string lacks the key or has no
        // usable number.
        String merged = localString;

        VersionInfo newInfo = VersionParser.parseVersion(productPrefix, newString);
        if(newInfo != null)
        {
            long newVersion = newInfo.getValue();
            if (newVersion > -1)
            {
                String newParam = productPrefix + newInfo.getValueText();
                VersionInfo localInfo = VersionParser.parseVersion(productPrefix, localString);
                if(localInfo != null)
                {
                    // Values compare in bytes. For example, local "-Xmx512m -XX:PermSize=64m -Da"
                    // against new "-XX:PermSize=128m" gives "-Xmx512m -XX:PermSize=128m -Da",
                    // while a local 131072k (134217728) beats a new 64m (67108864).
                    long oldVersion = localInfo.getValue();
                    // an unknown (negative) or smaller old value is replaced by the new one
                    if (oldVersion < 0 || (oldVersion >= 0 && oldVersion < newVersion))
                        merged = localInfo.getPrefix() + newParam + localInfo.getSuffix();
                }
                else
                {
                    // no such parameter
                    if (appendMissing)
                        merged = localString + " " + newParam;
                }
            }
        }
        return merged;
    }
}
