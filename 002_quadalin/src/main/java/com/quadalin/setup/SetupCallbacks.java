package com.quadalin.setup;

import com.quadalin.license.LicenseManager;
import com.quadalin.utils.http.ProxySettings;

/**
 * Callbacks for the Installer
 */
public interface SetupCallbacks
{

    /**
     * The directory to set for the user
     * @return the directory path
     */
    String getDirectory();

    /**
     * Sets the license session
     * @param ls License session
     */
    void setLicense(LicenseManager ls);

    /**
     * Resolves the configured license.
     * @param proxySettings The proxy settings to use.
     * @param refreshLicense request forceload license.
     * @return the configured license.
     */
    String resolveLicense(ProxySettings proxySettings, boolean refreshLicense);
}
