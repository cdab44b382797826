/*
 * Manages the application's license: it loads a stored key, checks its version and dates, asks the
 * user for unlock or registration keys, and calls a tracking server to register, unregister,
 * install and uninstall a license. loadAndValidate is the entry point. It tries the configured
 * loader, falls back to key files on disk, deletes leftover files, and then either accepts the
 * license or prompts through the LicenseUserInterface. Each instance holds the current license
 * and, after a failed check, a LicenseResult for the rejected license, which applyLicense and
 * validateLicense read later. The license notes field holds a last-used date, so a clock set back
 * before that date is treated as invalid. Subclasses supply the product name, paths, proxy
 * settings, runtime environment and key-file parsing.
 */
package com.quadalin.license;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.registration.RegistrationFieldException;
import com.quadalin.license.registration.RegistrationIdGenerator;
import com.quadalin.license.tracking.VttTrackingTask;
import com.quadalin.runtime.ApplicationExitedException;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.MACAddress;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpConnections;
import com.quadalin.utils.http.ProxyServer;
import com.quadalin.utils.http.urlconnection.SslDefaults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class LicenseManager {
    /**
     * Server responses that isSuccessfulResponse counts as success. They are matched
     * case-insensitively against the whole response text.
     */
    private final String[] statusNames = new String[]{
            "PROFILE_NOT_FOUND",
            "NOT_PURCHASED",
            "INVALID_FORMAT",
            "LICENSE_OVERUSE",
            "SUCCESS"
    };
    /**
     * Shared by every instance because it is static. While it is null, createReader asks
     * createReaderFactory for a new factory on each call.
     */
    private static LicenseProvider readerFactory;
    /**
     * Resolved once when the class loads. It is sent as the ip_addrs parameter and stored in the
     * license edition when registration status changes.
     */
    private static String hostAddress;
    private static final String keyProperty = "key";

    static {
        try {
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, an empty address is sent and stored instead.
            hostAddress = "";
        }
    }

    private LicenseUserInterface ui;
    private UserLicense currentLicense;
    /**
     * Non-null only when loadAndValidate found a license that failed the version or expiry check.
     * It is cleared at the start of every loadAndValidate call.
     */
    private LicenseResult licenseState;

    public LicenseManager(LicenseUserInterface ui) {
        this.ui = ui;
    }

    public static void setReaderFactory(LicenseProvider readerFactory) {
        LicenseManager.readerFactory = readerFactory;
    }

    public LicenseUserInterface getUi() {
        return ui;
    }

    /**
     * Loads and validates the stored license without using the old key.
     *
     * @throws ApplicationExitedException when the application exits
     */
    public boolean register() throws ApplicationExitedException {
        // Same as loadAndValidate(false), so the loader is asked not to use the old key.
        return loadAndValidate(false);
    }

    /**
     * Check stored license key for validity and expiration date. If there is no stored key or the key has expired,
     * ask for unlock or registration key.
     *
     * @param useOldKey passed on to the license loader
     * @return <code>true</code> if current stored key is valid or applying new key was <b>confirmed</b>
     * <code>false</code> if the agreement was not accepted or no key was applied.
     * @throws ApplicationExitedException when the application exits
     */
    public boolean loadAndValidate(boolean useOldKey) throws ApplicationExitedException {
        // Cleared first so that a rejection from an earlier call cannot affect validateLicense's
        // time-limited check or applyLicense's uninstall of the old license.
        licenseState = null;
        UserLicense license = loadLicense(useOldKey);
        try {
            // The key files are read only when the loader returns null. readLicenseFile already
            // catches its own errors and returns null on failure.
            if (license == null) {
                license = readLicenseFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Remove leftover key and update marker files.
        deleteStaleFiles();
        // Stays null when no license was found. The null state is then what separates the
        // no-license branch from the invalid-license branch below.
        LicenseState state = null;
        if (license != null) {
            state = checkVersionAndExpiry(license);
            if (state == null) {
                // The only found license is valid.
                updateLastUsedDate(license);
                // Saving stores the notes date just moved forward, so the next start compares the
                // clock against today's use.
                saveLicense(license);
                setLicense(license);
                return true;
            }
        }
        if (license == null) {
            // With no license at all, the user must accept the agreement before being asked for a
            // key. Declining ends the process with false.
            if (!showAgreement(getProductName())) {
                return false;
            }
        } else {
            // Expired or incorrect license
            updateLastUsedDate(license);
            saveLicense(license);
            // Keeps the rejected license and its reason. applyLicense uses it to uninstall the old
            // license, and validateLicense uses it to refuse the same time-limited key again.
            licenseState = new LicenseResult(license, state);
        }
        // True only when the user entered an unlock key that was validated and accepted.
        // Cancelling the key dialog gives null and therefore false.
        return enterLicense(LicenseKeyType.unlockKey) != null;
    }

    protected void setLicense(UserLicense currentLicense) {
        this.currentLicense = currentLicense;
    }

    protected boolean showAgreement(String productName) {
        return ui.showLicenseAgreement(productName, getAgreementUrl());
    }

    /**
     * A license without an expiration never expires. Otherwise its expiration date is checked
     * together with its last-used notes date.
     */
    public static boolean isExpired(License license) {
        if (!license.hasExpiration()) {
            return false;
        }
        return isOutsideValidity(license, license.getExpirationDate());
    }

    /**
     * Both dates are parsed with the shared LicenseConstants format, and any parse failure counts
     * as outside validity. Example: if the notes record use on the 10th and the clock now reads
     * the 8th, the result is true even when expiration is months away.
     */
    public static boolean isOutsideValidity(License license, String expirationDate) {
        String date = license.getNotes();
        Date currentDate = new Date();
        Date expDate;
        Date notesDate;
        try {
            DateFormat f = LicenseConstants.dateFormat;
            expDate = f.parse(expirationDate);
            notesDate = f.parse(date);
        } catch (ParseException e) {
            return true;
        }

        // A current date before the last recorded use also counts as invalid.
        return currentDate.before(notesDate) || currentDate.after(expDate);
    }

    /**
     * Reports failure by throwing LicenseException with a localized message, never by returning
     * false. The version is checked before expiry, so a wrong-version key always gets the version
     * message.
     */
    protected boolean validateLicense(License license) throws RegistrationFieldException, LicenseException {
        if (!hasCurrentVersion(license)) {
            String versionNumber = license.getVersionNumber();
            // A missing version number is shown to the user as a localized word, so the message
            // never prints an empty version.
            if (versionNumber == null || versionNumber.length() == 0) {
                versionNumber = Messages.getString("ANOTHER");
            }
            String productName = getProductName();
            String version = "16.5";
            throw new LicenseException(Messages.getStringFor(
                    "INVALID_KEY_VERSION_NUMBER_ERR",
                    new String[]{productName, version, versionNumber, "http://www.vendor.example", "support@vendor.example"}));
        }
        // Besides normal expiry, this refuses a key whose key id equals that of the license
        // rejected during loadAndValidate when that license is time-limited. Re-entering the same
        // time-limited key therefore fails even if its dates now pass.
        if (isExpired(license) || (licenseState != null && licenseState.isTimeLimited() && license.getKeyId().equals(licenseState.getLicense().getKeyId()))) {
            throw new LicenseException(
                    Messages.getStringFor("KEY_EXPIRED_ERR", new String[]{license.getExpirationDate(), "support@vendor.example"}));
        }
        return true;
    }

    /**
     * @param license currently stored key
     * @return <code>null</code> currently stored license is ok; LicenseState if there is incorrect version or the date of stored license has expired.
     */
    private LicenseState checkVersionAndExpiry(License license) {
        if (!hasCurrentVersion(license)) {
            ui.log("Ivalid version number !!!");
            ui.showError(Messages.getStringFor("INCORRECT_APPLICATION_VERSION_ERR", new String[]{getProductName()}));
            return LicenseState.INCORRECT_VERSION;
        }
        if (isExpired(license)) {
            // The logged text carries today's date, not the license's expiration date.
            String dateTxt = LicenseConstants.dateFormat.format(new Date()) + " !!!";
            if (license.isEvaluation()) {
                ui.log("Evaluation expired on " + dateTxt);
                ui.showError(Messages.getString("MD_DEMO_EXPIRED"));
                return LicenseState.DEMO_EXPIRED;
            } else {
                ui.log("Version expired on " + dateTxt);
                ui.showError(Messages.getString("MD_KEY_EXPIRED"));
                return LicenseState.VERSION_EXPIRED;
            }
        }
        return null;
    }

    /**
     * Moves the notes date forward to today, but only if today is not earlier than the stored
     * date, so it never moves backwards. Example: notes on the 10th and today the 12th gives the
     * 12th; today the 8th leaves the 10th, which isOutsideValidity then rejects. Unparsable notes
     * are left unchanged.
     */
    public static void updateLastUsedDate(License license) {
        String date = license.getNotes();
        DateFormat f = LicenseConstants.dateFormat;
        try {
            Date notesDate = new Date();
            // Empty notes are treated as today, so a fresh license gets today's date.
            if (date.length() > 0) {
                notesDate = f.parse(date);
            }
            Date currentdate = new Date();
            if (currentdate.compareTo(notesDate) >= 0) {
                license.setNotes(f.format(currentdate));
            }
        } catch (ParseException e) {
        }
    }

    public UserLicense getLicense() {
        return currentLicense;
    }

    protected final LicenseResult getLicenseState() {
        return licenseState;
    }

    /**
     * A RegistrationFieldException from the loader is swallowed here. The caller then gets null
     * and falls back to the key files on disk.
     */
    private synchronized UserLicense loadLicense(boolean useOldKey) throws ApplicationExitedException {
        UserLicense license = null;
        try {
            LicenseLoader reader = createReader();
            license = reader.loadLicense(useOldKey);
        } catch (RegistrationFieldException e) {
            // ignore, will return null
        }
        return license;
    }

    private LicenseLoader createReader() {
        return (readerFactory == null ? createReaderFactory() : readerFactory).read(this);
    }

    /**
     * Writes to the subclass's license path and returns LicenseWriter's result. Callers in this
     * class ignore that result.
     */
    public synchronized boolean saveLicense(License license) {
        return LicenseWriter.save(license, getLicensePath());
    }

    /**
     * Acts only for registrable licenses that are not yet registered, and needs a current license.
     * A negative day count selects the "registration expired" message instead of the reminder.
     */
    public void suggestRegistration() throws ApplicationExitedException {
        License license = getLicense();
        if (!license.isRegistrable() || license.isRegistered()) {
            return;
        }
        String message;
        int remaining = getRemainingDays();
        if (remaining < 0) {
            message = Messages.getStringFor("REGISTRATION_EXPIRED",
                    new String[]{getProductName(), "support@vendor.example"});
        } else {
            message = Messages.getStringFor("REGISTRATION_SUGGESTION",
                    new String[]{getProductName(), Integer.toString(remaining), "support@vendor.example"});
        }
        if (ui.showRegistrationSuggestion(message, remaining)) {
            registerOnline();
        }
        // The license is read again because registerOnline may have changed its status. The
        // subclass hook runs only if the license is still unregistered once the registration
        // period is over.
        if (!getLicense().isRegistered() && remaining < 0) {
            onRegistrationRequired();
        }
    }

    protected abstract void onRegistrationRequired() throws ApplicationExitedException;

    /**
     * A null response means the proxy dialog was cancelled. Known refusal codes each show their
     * own error. Any other response falls through to manual registration, including the empty
     * string postToServer returns on a network error.
     */
    public void registerOnline() throws ApplicationExitedException {
        if (!getLicense().isRegistrable() || getLicense().isRegistered()) {
            return;
        }
        String response = sendRegistrationRequest("REGISTER", false);
        if (response == null) {
            return;
        }
        if (response.equals(ResponseCodes.REGISTERED_RESULT)) {
            setRegistered(true);
            return;
        }
        if (response.equals(ResponseCodes.PROFILE_NOT_FOUND_RESULT)) {
            ui.showError(Messages.getStringFor("PROFILE_NOT_FOUND", new String[]{"support@vendor.example"}));
            return;
        }
        if (response.equals(ResponseCodes.NOT_PURCHASED_RESULT)) {
            ui.showError(Messages.getStringFor("VERSION_NOT_PURCHASED", new String[]{"support@vendor.example"}));
            return;
        }
        if (response.equals(ResponseCodes.LICENSE_OVERUSE_RESULT)) {
            ui.showError(Messages.getStringFor("LICENSE_OVERUSE", new String[]{"support@vendor.example"}));
            return;
        }
        manualRegistration();
    }

    /**
     * Only a registered license is unregistered. The status is cleared only on an exact
     * UNREGISTERED response; any other non-null response shows an error.
     */
    public void unregisterOnline(boolean useOldKey) {
        if (!getLicense().isRegistered()) {
            return;
        }
        String response = sendRegistrationRequest("UNREGISTER", useOldKey);
        if (response == null) {
            return;
        }
        if (response.equals(ResponseCodes.UNREGISTERED_RESULT)) {
            setRegistered(false);
            return;
        }
        ui.showError(Messages.getStringFor("CANNOT_UNREGISTER", new String[]{"support@vendor.example"}));
    }

    /**
     * Both licenses must be manual-registration keys that match on product, user, profile, version
     * number, license type and the random registration id. The id comparison ties an entered
     * registration key to this installation's request.
     */
    protected boolean isSameLicense(UserLicense l1, UserLicense l2) {
        if (!l1.isManualRegistration()) {
            return false;
        }
        if (!l2.isManualRegistration()) {
            return false;
        }
        if (!l2.getProduct().equals(l1.getProduct())) {
            return false;
        }
        if (!l2.getUser().equals(l1.getUser())) {
            return false;
        }
        if (!l2.getProfile().equals(l1.getProfile())) {
            return false;
        }
        if (!l2.getVersionNumber().equals(l1.getVersionNumber())) {
            return false;
        }
        if (!l2.getLicenseType().equals(l1.getLicenseType())) {
            return false;
        }
        return l2.getRegistrationIdRandom() == l1.getRegistrationIdRandom();
    }

    /**
     * Stores the current host address in the edition field. buildRequestUrl sends that stored
     * value on UNREGISTER, so unregistration reports the address recorded when the status last
     * changed. The license is saved before the user sees the confirmation.
     */
    private void setRegistered(boolean status) {
        License license = getLicense();
        license.setRegistrationStatus(status ? "Registered" : "Not Registered Key");
        license.setEdition(hostAddress);
        saveLicense(license);
        if (status) {
            ui.showMessage(Messages.getStringFor("REGISTRATION_SUCCESS", new String[]{getProductName()}));
        } else {
            ui.showMessage(Messages.getStringFor("UNREGISTRATION_SUCCESS", new String[]{getProductName()}));
        }
    }

    /**
     * The user confirms or edits the proxy first; null means the dialog was cancelled. The chosen
     * proxy is stored through setProxyConfig before the request. The result is read right after
     * runWithProgressStatus returns and stays null unless the task's run method has executed.
     */
    private String sendRegistrationRequest(String action, boolean useOldKey) {
        ProxyServer proxyServer = ui.enterProxyServerData(getProxyConfig(useOldKey));
        if (proxyServer == null) {
            return null;
        }
        setProxyConfig(proxyServer);
        boolean isRegister = action.equals("REGISTER");
        String process = Messages.getString(isRegister ? "REGISTRATION" : "UNREGISTRATION");
        String progress = Messages.getStringFor("REGISTRATION_UNREGISTRATION_PROGRESS", new String[]{process});
        String registerStatus = isRegister ? Messages.getString("REGISTER") : Messages.getString("UNREGISTER");
        String registration = Messages.getStringFor("TRYING_TO_REGISTER_UNREGISTER", new String[]{registerStatus});
        ServerTask registrationTask = new ServerRequestTask(getTrackingUrl(), proxyServer,
                getRequestUrl(getLicense(), action));
        ui.runWithProgressStatus(progress, registration, registrationTask);
        return registrationTask.getResult();
    }

    /**
     * The random id and status are saved only on the first manual attempt. Later attempts show the
     * same registration id, so a registration key issued for it still matches isSameLicense. Any
     * exception, including one from the key dialog, is swallowed.
     */
    private void manualRegistration() {
        try {
            UserLicense license = getLicense();
            boolean firstManualRegistration = !"Manual Registration".equals(license.getRegistrationStatus());
            if (firstManualRegistration) {
                // Math.random() is below 1, so the cast gives a value from 0 to 65535.
                license.setRegistrationIdRandom((int) (Math.random() * 65536));
                license.setRegistrationStatus("Manual Registration");
                saveLicense(license);
            }
            String registrationInfo = buildRegistrationInfo(license);
            if (ui.showManualRegistration(registrationInfo, getProductName())) {
                enterLicense(LicenseKeyType.registrationKey);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Whole days until the registration expires, truncated toward zero by integer division.
     * Example: 36 hours left gives 1, and 12 hours past expiry gives 0, so suggestRegistration
     * sees a negative value only once expiry is at least a full day past. An unparsable date or a
     * clock set before the notes date gives -1.
     */
    private int getRemainingDays() {
        License license = getLicense();

        DateFormat f = LicenseConstants.dateFormat;
        Date now = new Date();
        Date expDate;
        Date notes;

        try {
            expDate = f.parse(license.getRegistrationExpirationDate());
            notes = f.parse(license.getNotes());
        } catch (ParseException e) {
            return -1;
        }
        long time = now.getTime();
        long expTime = expDate.getTime();
        long remainMillis = expTime - time;
        long remainingDays = remainMillis / (1000 * 60 * 60 * 24);

        if (now.before(notes)) {
            remainingDays = -1;
        }
        return (int) remainingDays;
    }

    /**
     * The registration id line is added only when the profile parses as an integer and encoding
     * succeeds. Otherwise only the key id line is returned.
     */
    protected String buildRegistrationInfo(UserLicense license) {
        String id = "";
        id += "ID: " + license.getKeyId() + "\n";
        try {
            id += " Registration ID: " + RegistrationIdGenerator.encodeRegistrationId(Integer.parseInt(license.getProfile()), license.getRegistrationIdRandom()) + "\n";
        } catch (Exception e) {
            //ignore
        }
        return id;
    }

    public String getRequestUrl(UserLicense license, String action) {
        return buildRequestUrl(license, action);
    }

    /**
     * UNREGISTER sends the address stored in the edition by setRegistered; every other action
     * sends the current host address. The parameters are added in this order: key fields,
     * ip_addrs, action, then system details.
     */
    protected static String buildRequestUrl(License license, String action) {
        String ipParam = action.equalsIgnoreCase("UNREGISTER") ? license.getEdition() : hostAddress;
        ipParam = Utilities.addHttpParameter(buildKeyParams(license), "ip_addrs", ipParam);
        return addSystemParams(Utilities.addHttpParameter(ipParam, "action", action));
    }

    private static String buildKeyParams(License license) {
        // Set license info
        String keyId = license.getKeyId();
        String stat = license.getRegistrationStatus();
        String keyIdTxt = Utilities.constructHttpParameter("key_id", keyId);
        String productVersion = getVersionNumber(license);
        String keyParams = Utilities.addHttpParameter(keyIdTxt, "version_number", productVersion);
        keyParams = Utilities.addHttpParameter(keyParams, "registration_status", stat);
        return keyParams;
    }

    /**
     * The rm_md_version system property, when set, overrides the version stored in the license.
     */
    private static String getVersionNumber(License license) {
        String productVersion = System.getProperty("rm_md_version");
        if (productVersion == null) {
            productVersion = license.getVersionNumber();
        }
        return productVersion;
    }

    /**
     * MAC addresses are joined with commas in reverse list order. An IOException leaves the
     * parameter empty instead of failing the request. The OS and Java properties come from a
     * HashMap, so their order in the query is not fixed.
     */
    protected static String addSystemParams(String requestUrl) {
        String macAddrs = "";
        try {
            List addrs = MACAddress.getMacAddresses();
            int i = addrs.size() - 1;
            while (i >= 0) {
                if (macAddrs.length() > 0) {
                    macAddrs += ",";
                }
                macAddrs += addrs.get(i);
                i--;
            }
        } catch (IOException e) {
        }
        // Set MAC address(es)
        requestUrl = Utilities.addHttpParameter(requestUrl, "mac_addrs", macAddrs);

        Map propertyMap = new HashMap();
        propertyMap.put("os_name", "os.name");
        propertyMap.put("os_architecture", "os.arch");
        propertyMap.put("os_version", "os.version");
        propertyMap.put("java_version", "java.version");
        propertyMap.put("java_vendor", "java.vendor");

        String name;
        String prop;
        String value;

        for (Object o : propertyMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            name = (String) entry.getKey();
            prop = (String) entry.getValue();
            value = System.getProperty(prop);
            requestUrl = Utilities.addHttpParameter(requestUrl, name, value);
        }

        return requestUrl;
    }

    /**
     * The entered key must match the current license under isSameLicense, or a LicenseException is
     * thrown. On success the license is marked registered and saved.
     */
    private boolean checkRegistrationKey(UserLicense license) throws LicenseException {
        UserLicense current = getLicense();
        if (license == null || !isSameLicense(license, current)) {
            throw new LicenseException(
                    Messages.getStringFor("INVALID_REGISTRATION_KEY_ERR", new String[]{"support@vendor.example"}));
        }
        setRegistered(true);
        return true;
    }

    /**
     * Order matters: the key is validated, a manual-registration key is refused as an unlock key,
     * and the user must approve before anything is replaced. Declining approval returns false, and
     * enterLicense then asks again.
     */
    private boolean applyLicense(UserLicense license) throws RegistrationFieldException, LicenseException {
        validateLicense(license);
        if (license.isManualRegistration()) {
            throw new LicenseException(
                    Messages.getStringFor("REGISTRATION_KEY_FOR_UNLOCK_ERR", new String[]{"support@vendor.example"}));
        }
        if (!showVersionApproval(license)) {
            return false;
        }

        boolean registerFirstTime = (getLicense() == null);
        if (registerFirstTime) {
            // Temporarily make the old license current so that it gets uninstalled.
            if (licenseState != null) {
                // The field is assigned directly so that uninstall reports the rejected license to
                // the server. setLicense then replaces it with the new one.
                currentLicense = licenseState.getLicense();
                uninstall(false);
            }
            setLicense(license);
            saveLicense(license);
        } else {
            // With a license already active, the user may unregister the old one online. The new
            // key is saved but takes effect only after a restart.
            replaceExistingLicense(license);
            saveLicense(license);
            ui.showMessage(Messages.getStringFor("RESTART_TO_APPLY", new String[]{getProductName()}));
        }
        return true;
    }

    public boolean showVersionApproval(UserLicense license) {
        return ui.showVersionApproval(getProductName(), license, buildLicenseInfo(license));
    }

    public abstract String getProductName();

    /**
     * Maps the product name to its details. LinkedHashMap keeps insertion order for display, so
     * the registered-to entry comes last.
     */
    protected Map<String, Map<String, String>> buildLicenseInfo(UserLicense license) {
        Map<String, Map<String, String>> info = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> details = buildLicenseDetails(license);
        String product = license.getProduct();
        info.put(product, details);
        details.put(Messages.getString("REGISTERED_TO"), license.getUser());
        return info;
    }

    /**
     * A registrable, unregistered license shows its registration deadline; any other license shows
     * its expiration if it has one. The two are never shown together.
     */
    protected static Map<String, String> buildLicenseDetails(License license) {
        Map<String, String> details = new LinkedHashMap<String, String>();
        details.put(Messages.getString("VERSION_NUMBER"), license.getVersionNumber());
        details.put(Messages.getString("VERSION"), license.getLicenseType());
        if (license.isRegistrable() && !license.isRegistered()) {
            String expTxt = license.getRegistrationExpirationDate();
            details.put(Messages.getString("REGISTRATION_EXPIRES_AT"), expTxt);
        } else if (license.hasExpiration()) {
            String expTxt = license.getExpirationDate();
            details.put(Messages.getString("EXPIRES_AT"), expTxt);
        }
        return details;
    }

    /**
     * Returns true whenever checkRegistrationKey does not throw.
     */
    private boolean acceptRegistrationKey(UserLicense license) throws LicenseException {
        checkRegistrationKey(license);
        return true;
    }

    /**
     * Used when one key type accepts both kinds of key. The content of the entered key decides the
     * path: a manual-registration key only registers, while any other key goes through validation,
     * approval and replacement like an unlock key.
     */
    private boolean applyRegistration(UserLicense license) throws RegistrationFieldException, LicenseException {
        boolean manualRegistration = license.isManualRegistration();
        if (!manualRegistration) {
            validateLicense(license);
            if (!showVersionApproval(license)) {
                return false;
            }
            replaceExistingLicense(license);
            saveLicense(license);
            ui.showMessage(Messages.getStringFor("RESTART_TO_APPLY", new String[]{getProductName()}));
        } else {
            checkRegistrationKey(license);
        }
        return true;
    }

    protected abstract String getLicenseFileName();

    /**
     * Does nothing without a current license. The unregistration question is asked only for a
     * registered license.
     */
    protected void replaceExistingLicense(UserLicense license) {
        UserLicense current = getLicense();
        if (current != null) {
            VttTrackingTask tracker = new VttTrackingTask(this, false);
            if (current.isRegistered() && ui.showUnregistrationQuestion(
                    Messages.getStringFor("UNREGISTRATION_SUGGESTION", new String[]{getProductName()}))) {
                unregisterOnline(false);
            }
        }
    }

    /**
     * Lookup order is the backup file, then the install-root file, then the temp file. A backup
     * file is read as properties and rewritten to hold only the value of the key property, or
     * nothing if that property is missing. Any exception, including a null result from
     * readLicenses reaching updateLastUsedDate, gives null.
     */
    private UserLicense readLicenseFile() {
        UserLicense license = null;
        try {
            File keyFile = getBackupFile();
            if (keyFile.exists()) {
                Properties props = new Properties();
                FileInputStream in = new FileInputStream(keyFile);
                props.load(in);
                in.close();
                // Rewrite the backup file with the bare key value.
                try {
                    keyFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String key = props.getProperty(keyProperty, "");
                // The path is looked up again after the delete. With local config, findLicenseFile
                // returns a version directory only where the file still exists, so this lookup can
                // point at the license path's directory.
                keyFile = getBackupFile();
                PrintWriter out = new PrintWriter(new FileOutputStream(keyFile));
                out.print(key);
                out.close();
            } else {
                keyFile = getInstallFile();
                if (!keyFile.exists()) {
                    keyFile = getTempFile();
                }
            }
            if (!keyFile.exists()) {
                return null;
            }
            // readLicenses takes a collection, so the single file is wrapped in a one-element
            // list.
            List keyFiles = Arrays.asList(new File[]{keyFile});
            license = readLicenses(keyFiles);
            updateLastUsedDate(license);
        } catch (Exception e) {
            e.printStackTrace();
            license = null;
        }
        return license;
    }

    /**
     * The server is told about the uninstall before the license is dropped. uninstall reads the
     * current license, so the field must still be set at that point.
     */
    public void releaseLicense() {
        if (currentLicense != null) {
            uninstall(false);
            currentLicense = null;
        }
    }

    public void setCurrentLicense(UserLicense currentLicense) {
        this.currentLicense = currentLicense;
    }

    /**
     * Ask for unlock or registration key until correct is supplied or operation canceled.
     *
     * @return license if validated. <code>null</code> if canceled
     * @throws ApplicationExitedException when the application exits
     */
    public License enterLicense(LicenseKeyType keyType) throws ApplicationExitedException {
        String errorMessage;
        int errorCode;
        License license = null;

        boolean repeat = true;
        while (repeat) {
            errorCode = 0;
            Collection files = ui.enterKey(getProductName() + " " + "16.5", keyType);
            if (files == null) {
                break;
            }
            try {
                if (files.isEmpty()) {
                    throw new RegistrationFieldException(
                            Messages.getStringFor("NOT_SPECIFIED_KEY", new String[]{getProductName()}));
                }
                license = validateEnteredKeys(files, keyType);
                if (license != null) {
                    break;
                }
                continue;
            } catch (RegistrationFieldException e) {
                errorCode = e.getErrorCode();
                errorMessage = e.getMessage();
            } catch (com.quadalin.license.registration.LicenseException ignore) {
                continue;
            } catch (LicenseException e) {
                errorMessage = e.getMessage();
            }
            repeat = ui.isReenterKey(errorCode, errorMessage);
        }

        return license;
    }

    /**
     * Unreadable keys raise an error before any state changes. The notes date is then refreshed,
     * and the key type selects the handler. A type that is neither unlock nor registration is
     * never accepted, so null is returned.
     */
    public UserLicense validateEnteredKeys(Collection<File> keys, LicenseKeyType keyType)
            throws com.quadalin.license.registration.LicenseException, RegistrationFieldException, LicenseException {
        UserLicense license = readLicenses(keys);

        if (license == null) {
            throw new RegistrationFieldException(
                    Messages.getStringFor("NOT_APPROPRIATE_KEY", new String[]{getProductName()}));
        }
        updateLastUsedDate(license);
        boolean accepted = false;
        if (keyType.isUnlockKey() && keyType.isRegistrationKey()) {
            accepted = applyRegistration(license);
        } else if (keyType.isUnlockKey()) {
            accepted = applyLicense(license);
        } else if (keyType.isRegistrationKey()) {
            accepted = acceptRegistrationKey(license);
        }
        return accepted ? license : null;
    }

    /**
     * Only allowed licenses contact the server. The license is saved only when the server call
     * changed its restricted flag.
     */
    public void installLicense() {
        UserLicense license = getLicense();
        if (!license.isAllowed()) {
            return;
        }
        boolean restricted = license.isRestricted();
        String installRequestUrl = getRequestUrl(license, "INSTALL");
        setInstalled(license, installRequestUrl);
        if (license.isRestricted() != restricted) {
            saveLicense(license);
        }
    }

    /**
     * An already restricted license is left as it is; otherwise the flag becomes true when the
     * server answers with a success status.
     */
    public void setInstalled(License license, String installRequestUrl) {
        if (license.isRestricted()) {
            // Restriction has already been set in license file
        } else {
            license.setRestricted(isSuccessfulResponse(installRequestUrl, false));
        }
    }

    /**
     * Needs a current license. Only an allowed license is reported to the server.
     */
    public void uninstall(boolean useOldKey) {
        UserLicense license = getLicense();
        if (!license.isAllowed()) {
            return;
        }
        String uninstallRequestUrl = getRequestUrl(license, "UNINSTALL");
        setInstallStatus(license, uninstallRequestUrl, useOldKey);
    }

    /**
     * Only restricted licenses contact the server. A successful response clears the flag; a failed
     * one keeps it.
     */
    public void setInstallStatus(License license, String installRequestUrl, boolean useOldKey) {
        if (license.isRestricted()) {
            license.setRestricted(!isSuccessfulResponse(installRequestUrl, useOldKey));
        }
    }

    /**
     * Stops at the first match. An empty response, which postToServer returns after a network
     * error, matches no entry in statusNames and counts as failure.
     */
    protected boolean isSuccessfulResponse(String installRequestUrl, boolean useOldKey) {
        ProxyServer proxyServer = getProxyConfig(useOldKey);
        String response = postToServer(getTrackingUrl(), proxyServer, installRequestUrl);
        boolean successful = false;
        for (int i = statusNames.length - 1; i >= 0 && !successful; i--) {
            successful = response.equalsIgnoreCase(statusNames[i]);
        }
        return successful;
    }

    /**
     * Passes 10000 as the timeout argument. An IOException is swallowed and yields an empty
     * string, never null.
     */
    private static String postToServer(String url, ProxyServer proxyServer, String queryStr) {
        String result = "";
        try {
            result = HttpConnections.fetch(url, queryStr, proxyServer, 10000);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Calling this also turns trust-all SSL off for later connections. With no server configured,
     * the built-in default host is used, and the tracking script path is always appended.
     */
    public String getTrackingUrl() {
        String magicDrawServer = getRuntimeEnvironment().getMagicDrawServer();
        SslDefaults.setTrustAll(false);
        if (magicDrawServer == null) {
            magicDrawServer = "https://secure.vendor.example";
        }
        return magicDrawServer + "/TrackLicense.php";
    }

    /**
     * Requires an exact string match with the version that enterLicense also shows in the key
     * dialog.
     */
    private boolean hasCurrentVersion(License license) {
        return "16.5".equals(license.getVersionNumber());
    }

    /**
     * Writes the key text to the install-root file, which readLicenseFile reads on the next load
     * when no backup exists. deleteStaleFiles removes it after loadAndValidate reads it.
     */
    public void saveKeyToFile(String keyContent) {
        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(getInstallFile()));
            out.print(keyContent);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getBackupFile() {
        return findLicenseFile("mdkeybak");
    }

    private File getTempFile() {
        return findLicenseFile("mdlicense.tmp");
    }

    /**
     * With local config, the version names are sorted by internal number and scanned from highest
     * to lowest as sibling directories of the local config directory; the first existing file
     * wins. Otherwise, or when none exists, the result is a path beside the license file that may
     * not exist.
     */
    private File findLicenseFile(String fileName) {
        RuntimeEnvironment env = getRuntimeEnvironment();
        if (env.isUseLocalConfig()) {
            List versionNames = new ArrayList(VersionNumberMap.getInstance().getVersionNumbers().keySet());
            Collections.sort(versionNames, new Comparator<String>() {
                public int compare(String version1, String version2) {
                    VersionNumberMap map = VersionNumberMap.getInstance();
                    int num1 = map.getInternalNumber(version1);
                    int num2 = map.getInternalNumber(version2);
                    return num1 < num2 ? -1 : (num1 == num2 ? 0 : 1);
                }
            });
            // Start with the last version in list.
            File config = new File(getRuntimeEnvironment().getLocalConfigDir(false));
            File parent = config.getParentFile();
            for (int i = versionNames.size() - 1; i >= 0; i--) {
                String verName = (String) versionNames.get(i);
                config = new File(parent, verName);
                File licenseFile = new File(config, fileName);
                if (licenseFile.exists()) {
                    return licenseFile;
                }
            }
        }
        // Fall back to the directory of the license path.
        return new File(new File(getLicensePath()).getParent(), fileName);
    }

    /**
     * Same file name as the temp file, but located in the install root.
     */
    private File getInstallFile() {
        return new File(getRuntimeEnvironment().getInstallRoot(), "mdlicense.tmp");
    }

    public abstract ProxyServer getProxyConfig(boolean useOldKey);

    public abstract void setProxyConfig(ProxyServer proxyServer);

    protected abstract UserLicense createEmptyLicense();

    protected abstract UserLicense readLicenses(Collection<File> files) throws RegistrationFieldException, com.quadalin.license.registration.LicenseException;

    protected LicenseProvider createReaderFactory() {
        return new DefaultLoaderFactory();
    }

    protected abstract String getAgreementUrl();

    protected abstract String getLicensePath();

    protected abstract RuntimeEnvironment getRuntimeEnvironment();

    /**
     * Days left truncated toward zero, plus one for today. Example: 30 hours left gives 1 + 1 = 2,
     * and 2 hours past expiry still gives 0 + 1 = 1. An unparsable date gives 0.
     */
    public static long daysLeft(String expDateString) {
        Date now = new Date();
        Date expDate;
        try {
            expDate = LicenseConstants.dateFormat.parse(expDateString);
        } catch (ParseException ex) {
            return 0;
        }
        long remaining = (expDate.getTime() - now.getTime()) / (1000 * 60 * 60 * 24);
        // Count the current day as well.
        ++remaining;
        return remaining;
    }

    /**
     * The message is shown only when days remain; licenses without an expiration show nothing.
     */
    public void showEvaluationLeft(License license) {
        if (!license.hasExpiration()) {
            return;
        }
        long left = daysLeft(license.getExpirationDate());
        if (left > 0) {
            ui.showMessage(Messages.getStringFor("EVALUATION_LEFT_DAYS", new String[]{Long.toString(left)}));
        }
    }

    /**
     * Runs after every load attempt, so each key file on disk is read only once and then removed.
     */
    private void deleteStaleFiles() {
        deleteQuietly(getBackupFile());
        deleteQuietly(getTempFile());
        deleteQuietly(getInstallFile());
        // Update marker in the install root
        RuntimeEnvironment env = getRuntimeEnvironment();
        File starter = startAfterUpdateFile(env.getInstallRoot());
        deleteQuietly(starter);
    }


    private File startAfterUpdateFile(String root) {
        return new File(root, "startAfterUpdate");
    }

    /**
     * File.delete reports failure by returning false, and that result is ignored here, so missing
     * files cause no error.
     */
    private static void deleteQuietly(File file) {
        try {
            file.delete();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * These registration responses are compared case-sensitively with equals, unlike the
     * case-insensitive statusNames check.
     */
    protected interface ResponseCodes {
        String REGISTERED_RESULT = "REGISTERED";
        String UNREGISTERED_RESULT = "UNREGISTERED";
        String PROFILE_NOT_FOUND_RESULT = "PROFILE_NOT_FOUND";
        String NOT_PURCHASED_RESULT = "NOT_PURCHASED";
        String LICENSE_OVERUSE_RESULT = "LICENSE_OVERUSE";
        String INVALID_FORMAT_RESULT = "INVALID_FORMAT";
        String SUCCESS_RESULT = "SUCCESS";
    }

    /**
     * Posts its stored query to the URL that the ServerTask constructor keeps in productName.
     */
    private final class ServerRequestTask extends ServerTask {
        private String parameters;

        public ServerRequestTask(String url, ProxyServer proxyServer, String queryStr) {
            super(url, proxyServer);
            parameters = queryStr;
        }

        @Override
        protected String execute() {
            return LicenseManager.postToServer(productName, proxyConfig, parameters);
        }
    }

    /**
     * result stays null until run is called, and run stores whatever execute returns.
     */
    protected abstract class ServerTask implements Runnable {
        protected String productName;
        protected ProxyServer proxyConfig;
        protected String result;

        public ServerTask(String url, ProxyServer proxyServer) {
            productName = url;
            proxyConfig = proxyServer;
        }

        public String getResult() {
            return result;
        }

        public void run() {
            result = execute();
        }

        protected abstract String execute();
    }
}
