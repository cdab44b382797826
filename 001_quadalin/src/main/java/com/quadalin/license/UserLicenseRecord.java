/*
 * Extends record filling with "user", which is required and single-valued, and "confidential",
 * which is optional and true only for the exact string "true".
 */
package com.quadalin.license;

import com.quadalin.license.registration.RegistrationFieldException;

import java.util.Map;

public abstract class UserLicenseRecord extends LicenseRecord {
    
    public UserLicenseRecord(Map values) {
        super(values);
    }
    
    public String getUser() throws RegistrationFieldException {
        return getValue("user");
    }

    private boolean isConfidential() throws RegistrationFieldException {
        return "true".equals(getValue("confidential", false));
    }
    
    /**
     * This overloads rather than overrides fill(License). A call made through a variable typed as
     * LicenseRecord with a License argument runs only the base version and skips user and
     * confidential.
     */
    public void fill(UserLicense license) throws RegistrationFieldException {
        super.fill(license);
        license.setUser(this.getUser());
        license.setConfidential(this.isConfidential());
    }
}
