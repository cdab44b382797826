/*
 * Single-method interface mapping a LicenseManager to a LicenseLoader.
 */
package com.quadalin.license;

public interface LicenseProvider {
    
    LicenseLoader read(LicenseManager licenseManager);
}
