/*
 * Wraps a map of field names to value lists and copies those values into a License. A scalar field
 * must map to a list of exactly one string. A missing or multi-valued field throws
 * RegistrationFieldException built from the field's index, unless the caller passes
 * required=false. fill sets type and status first, then reads dates and the random id only when
 * those settings call for them, so that order must be kept.
 */
package com.quadalin.license;

import com.quadalin.license.registration.RegistrationFieldException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class LicenseRecord {

    /**
     * Each key maps to a List: a one-element list of String for scalar fields, and lists that may
     * contain Maps for nested entries.
     */
    private Map values;

    public LicenseRecord(Map values) {
        this.values = values;
    }

    private String getProduct() throws RegistrationFieldException {
        return getValue("product");
    }

    private String getKeyId() throws RegistrationFieldException {
        return getValue("keyID");
    }

    private String getProfile() throws RegistrationFieldException {
        return getValue("profile");
    }

    /**
     * A non-numeric value such as "12a" raises NumberFormatException, which is rethrown as a field
     * exception for registrationIDRandom.
     */
    private int getRegistrationIdRandom() throws RegistrationFieldException {
        String random = getValue("registrationIDRandom");
        if (random == null) return 0;

        try {
            return Integer.parseInt(random);
        } catch (NumberFormatException e) {
            throw new RegistrationFieldException(RegistrationFieldException.indexOfField("registrationIDRandom"));
        }
    }

    private Date getRegistrationExpirationDate() throws RegistrationFieldException {
        return parseDate(getValue("registrationExpirationDate"), "registrationExpirationDate");
    }

    private Date getExpirationDate() throws RegistrationFieldException {
        return parseDate(getValue("expirationDate"), "expirationDate");
    }

    private String getVersionNumber() throws RegistrationFieldException {
        return getValue("versionNumber");
    }

    private int getInternalVersionNumber() throws RegistrationFieldException {
        String version = getValue("internalVersionNumber");
        if (version == null) return 0;

        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            throw new RegistrationFieldException(RegistrationFieldException.indexOfField("internalVersionNumber"));
        }
    }

    private String getVersion() throws RegistrationFieldException {
        return getValue("version");
    }

    private String getRegistrationStatus() throws RegistrationFieldException {
        return getValue("registrationStatus");
    }

    private String getRegion() throws RegistrationFieldException {
        return getValue("region");
    }

    /**
     * Setters run in dependency order: isCommercial, hasExpiration and the status checks below
     * read values stored just above.
     */
    public void fill(License license) throws RegistrationFieldException {
        DateFormat df = LicenseConstants.dateFormat;
        license.setKeyId(this.getKeyId());
        license.setProduct(this.getProduct());
        license.setProfile(this.getProfile());
        license.setRegistrationStatus(this.getRegistrationStatus());
        // The license type comes from the "version" field, whereas versionNumber is read
        // separately at the end.
        license.setLicenseType(this.getVersion());
        // The registration expiration is read only for a commercial type whose status is "Not
        // Registered Key". Any other combination leaves the license's existing value untouched.
        if (license.isCommercial() && "Not Registered Key".equals(license.getRegistrationStatus()))
            license.setRegistrationExpirationDate(df.format(this.getRegistrationExpirationDate()));
        // The random id is read only for manual registration; otherwise the license keeps its
        // current id.
        if ("Manual Registration".equals(license.getRegistrationStatus()))
            license.setRegistrationIdRandom(this.getRegistrationIdRandom());
        license.setInternalVersionNumber(this.getInternalVersionNumber());
        // The date is parsed and re-formatted with the same DateFormat, so the stored string is
        // the formatter's canonical form of the input.
        if (license.hasExpiration())
            license.setExpirationDate(df.format(this.getExpirationDate()));
        license.setVersionNumber(this.getVersionNumber());
        license.setRegion(this.getRegion());
    }

    /**
     * Turns a ParseException into a field exception tagged with the given field name, so callers
     * see one exception type.
     */
    private Date parseDate(String s, String field) throws RegistrationFieldException {
        try {
            return LicenseConstants.dateFormat.parse(s);
        } catch (ParseException e) {
            throw new RegistrationFieldException(RegistrationFieldException.indexOfField(field));
        }
    }

    public String getValue(String field) throws RegistrationFieldException {
        return getValue(values, field);
    }

    public String getValue(String field, boolean required) throws RegistrationFieldException {
        return getValue(values, field, required);
    }

    public List getList(String field) throws RegistrationFieldException {
        return getList(values, field);
    }

    public List getList(String field, boolean required) throws RegistrationFieldException {
        return getList(values, field, required);
    }

    protected static String getValue(Map map, String field) throws RegistrationFieldException {
        return getValue(map, field, true);
    }

    /**
     * For example, {"product": ["X"]} gives "X". The lists ["X", "Y"] or [] and a missing key all
     * throw when required, or return null otherwise.
     */
    protected static String getValue(Map map, String field, boolean required) throws RegistrationFieldException {
        List value = (List)map.get(field);
        if (value != null && value.size() == 1)
            return (String)value.get(0);

        if (required)
            throw new RegistrationFieldException(RegistrationFieldException.indexOfField(field));

        return null;
    }

    public static List getList(Map map, String field) throws RegistrationFieldException {
        return getList(map, field, true);
    }
    
    // Returns only the entries of the list that are maps.
    public static List getList(Map map, String field, boolean required) throws RegistrationFieldException {
        // Builds a new list each time, so changes to it do not reach the map.
        List value = (List)map.get(field);
        if (value != null) {
            int size = value.size();
            List list = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                Object object = value.get(i);
                if (object instanceof Map) {
                    list.add(object);
                }
            }
            return list;
        }

        if (required)
            throw new RegistrationFieldException(RegistrationFieldException.indexOfField(field));

        // Collections.EMPTY_LIST is immutable, so callers adding to a result for an absent
        // optional field get UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }
}
