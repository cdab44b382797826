package com.quadalin.stubs;

import com.quadalin.license.CountedLicense;
import com.quadalin.license.LicenseFileReader;
import com.quadalin.license.LicenseManager;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.license.UserLicense;
import com.quadalin.license.UserLicenseRecord;
import com.quadalin.license.registration.ProxySettings;
import com.quadalin.license.registration.RegistrationFieldException;
import com.quadalin.license.registration.keyfile.KeyFileChooser;
import com.quadalin.runtime.ApplicationExitedException;
import com.quadalin.runtime.RuntimeEnvironment;
import com.quadalin.utils.http.ProxyServer;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the licence manager of the host application (MagicDraw), which is not part of this code.
 * The stored licence, pending key files and proxy settings live in the folder named by the system property
 * <code>host.license.dir</code> (default: the working directory); the agreement is <code>license.txt</code>
 * of the install root.
 */
public class HostLicenseManager extends LicenseManager {
    private final String dir;

    public HostLicenseManager(LicenseUserInterface ui) {
        super(ui);
        dir = System.getProperty("host.license.dir", System.getProperty("user.dir"));
    }

    @Override
    protected void onRegistrationRequired() throws ApplicationExitedException {
        getUi().showError(getProductName() + " must be registered to go on.");
        throw new ApplicationExitedException();
    }

    @Override
    public String getProductName() {
        return "MagicDraw";
    }

    @Override
    protected String getLicenseFileName() {
        return getLicensePath();
    }

    @Override
    protected String getLicensePath() {
        return new File(dir, "mdlicense.dat").getPath();
    }

    @Override
    public ProxyServer getProxyConfig(boolean useOldKey) {
        return ProxySettings.getProxySettings(dir);
    }

    @Override
    public void setProxyConfig(ProxyServer proxyServer) {
        ProxySettings.saveProxySettings(proxyServer, dir);
    }

    @Override
    protected UserLicense createEmptyLicense() {
        return new CountedLicense();
    }

    /**
     * @return the licence of the first key in the files, null when a key does not decrypt
     */
    @Override
    protected UserLicense readLicenses(Collection<File> files) throws RegistrationFieldException {
        for (File file : files) {
            Collection keys;
            try {
                keys = KeyFileChooser.readKeyFiles(file);
            } catch (Exception e) {
                getUi().log("The key in " + file + " is refused: " + e);
                return null;
            }
            for (Object key : keys) {
                CountedLicense license = new CountedLicense();
                new UserLicenseRecord((Map) key) {}.fill(license);
                return license;
            }
        }
        return null;
    }

    @Override
    protected String getAgreementUrl() {
        return LicenseFileReader.readLicenseFile(getRuntimeEnvironment().getInstallRoot() + File.separator);
    }

    @Override
    protected RuntimeEnvironment getRuntimeEnvironment() {
        return RuntimeEnvironment.getRuntime();
    }
}
