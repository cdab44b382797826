/*
 * Holds the shared string keys, file base names, value names, date format and bit masks used
 * across the license classes. The key strings index the attribute maps that LicenseData and its
 * subclasses read, where each key maps to a list of values. The nested interfaces group the
 * allowed values of product, edition, license type, license mode, registration key type and region
 * fields.
 */
package com.quadalin.license;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LicenseConstants
{
    /**
     * File base names are public and not final, so any code can reassign them; LicenseEntries
     * reads its records under the current licenseFileBase value.
     */
    public static String licenseFileBase = "license";
    public static String keyFileBase = "key";
    public static String protectedFileBase = "protected";
    public static String encoding = "UTF-8";

    /**
     * Keys into the attribute map; each should map to a List, which LicenseData.getSingleValue
     * reads only when it holds exactly one element.
     */
    public static final String productKey = "product";
    public static final String userKey = "user";
    public static final String profileKey = "profile";
    public static final String versionNumberKey = "versionNumber";
    public static final String internalVersionNumberKey = "internalVersionNumber";
    public static final String regionKey = "region";
    public static final String versionKey = "version";
    public static final String expirationDateKey = "expirationDate";
    public static final String registrationStatusKey = "registrationStatus";
    public static final String registrationExpirationDateKey = "registrationExpirationDate";
    public static final String registrationIdRandomKey = "registrationIDRandom";
    public static final String editionKey = "edition";
    public static final String licenseTypeKey = "licenseType";
    public static final String userLimitKey = "userLimit";
    public static final String keyIdKey = "keyID";
    public static final String availableEditionsKey = "availableEditions";
    public static final String confidentialKey = "confidential";

    /**
     * Interface fields are implicitly public static final, so these act as named string values.
     */
    public interface ProductNames
    {
        String magicDraw = "MagicDraw";
        String teamworkServer = "Teamwork Server";
        String floatingLicenseServer = "Floating License Server";
    }

    public interface EditionNames
    {
        String reader = "Reader";
        String community = "Community";
        String personal = "Personal";
        String standard = "Standard";
        String architect = "Architect";
        String enterprise = "Enterprise";
        String professionalJava = "Professional Java";
        String professionalCpp = "Professional C++";
        String professionalCSharp = "Professional C#";
        String professionalArcStyler = "Professional ArcStyler";
        String professionalEffsArcStyler = "Professional EFFS ArcStyler";
        String optimalJ = "OptimalJ";
    }

    public interface LicenseTypeNames
    {
        String commercial = "Commercial";
        String commercialWithExpiration = "Commercial with expiration";
        String demo = "Demo";
        String evaluation = "Evaluation";
        String evaluationDemo = "Evaluation Demo";
    }

    public interface LicenseModes
    {
        String standalone = "Standalone";
        String floating = "Floating";
        String mobile = "Mobile";
        String academicStandalone = "Academic Standalone";
        String academicFloating = "Academic Floating";
        String academicMobile = "Academic Mobile";
        String academicSite = "Academic Site";
        String sunStandalone = "Sun Standalone";
        String sunFloating = "Sun Floating";
        String sunMobile = "Sun Mobile";
    }

    public interface RegistrationKeyTypes
    {
        String notRegisteredKey = "Not Registered Key";
        String manualRegistration = "Manual Registration";
        String registeredKey = "Registered Key";
    }

    public interface RegionNames
    {
        String world = "World";
        String europe = "Europe";
        String asia = "Asia";
        String northAmerica = "North America";
        String southAmerica = "South America";
        String africa = "Africa";
        String australia = "Australia";
    }


    /**
     * Repeats the ProductNames literals instead of referring to them, so a renamed product must
     * change in both places; Arrays.asList allows set but not add or remove.
     */
    public static List<String> productNames = Arrays.asList("MagicDraw", "Teamwork Server", "Floating License Server");

    /**
     * Holds the same twelve names as EditionNames but in a different order, starting with
     * Standard, which matters to any caller using positions.
     */
    public static List<String> editionNames = Arrays.asList("Standard", "Enterprise", "Architect", "Professional Java",
        "Professional C++", "Professional C#", "Professional ArcStyler", "Personal", "Reader", "Community",
        "Professional EFFS ArcStyler", "OptimalJ");

    /**
     * Formats and parses dates in the long US style with the month spelled out; this one
     * DateFormat instance is shared static state.
     */
    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);

    /**
     * ANDing keeps the low 16 bits, e.g. 0x12345678 & shortMask gives 0x5678.
     */
    public static final int shortMask = 0x0000FFFF; // 0x0000FFFF == 65535
    /**
     * Largest value that fits in 24 unsigned bits, that is 2^24 - 1.
     */
    public static final int maxUnsigned24Bit = 0x00FFFFFF; // 0x00FFFFFF == 16777215
}
