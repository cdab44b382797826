/*
 * Declares the callbacks that licensing code uses to show text to the user and collect decisions.
 * Boolean methods return the user's answer, enterKey returns key files, and enterProxyServerData
 * returns the proxy settings to use, while runWithProgressStatus runs work under a progress
 * display.
 */
package com.quadalin.license;

import com.quadalin.utils.http.ProxyServer;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public interface LicenseUserInterface
{
    boolean showLicenseAgreement(String licenseName, String license);

    Collection<File> enterKey(String productName, LicenseKeyType type);

    boolean isReenterKey(int errorCode, String message);

    void showMessage(String message);

    int showQuestionOnEventDispatcher(String question, boolean okButtonAsDefault);

    void showError(String error);

    void log(String msg);
    
    boolean showRegistrationSuggestion(String message, int daysLeft);

    boolean showUnregistrationQuestion(String message);

    boolean showManualRegistration(String registrationData, String productName);

    boolean showVersionApproval(String msg, UserLicense license, Map versionInfo);

    ProxyServer enterProxyServerData(ProxyServer proxyServer);

    void runWithProgressStatus(String title, String name, Runnable runnable);
}
