package com.quadalin.update;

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

        String merged = localString;

        VersionInfo vinfo2 = VersionParser.parseVersion(productPrefix, newString);
        if(vinfo2 != null)
        {
            long newVersion = vinfo2.getValue();
            if (newVersion > -1)
            {
                String paramToSet2 = productPrefix + vinfo2.getValueText();
                VersionInfo vinfo1 = VersionParser.parseVersion(productPrefix, localString);
                if(vinfo1 != null)
                {
                    long oldVersion = vinfo1.getValue();
                    // an unknown (negative) or smaller old value is replaced by the new one
                    if (oldVersion < 0 || (oldVersion >= 0 && oldVersion < newVersion))
                        merged = vinfo1.getPrefix() + paramToSet2 + vinfo1.getSuffix();
                }
                else
                {
                    // no such parameter
                    if (appendMissing)
                        merged = localString + " " + paramToSet2;
                }
            }
        }
        return merged;
    }
}
