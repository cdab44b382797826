/*
 * Declares what an installer environment supplies: a base directory, a license to install, and URL
 * resolution through a proxy.
 */
package com.quadalin.autoupdate;

import com.quadalin.license.LicenseManager;
import com.quadalin.utils.http.ProxyServer;

public interface InstallerContext
{
    String getBaseDir();
    void setLicense(final LicenseManager license);
    String resolveUrl(final ProxyServer proxyServer, final boolean inMainThread);
}
