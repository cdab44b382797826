/*
 * Pairs a loaded license with a LicenseState and reports a time limit when the state is
 * DEMO_EXPIRED or VERSION_EXPIRED.
 */
package com.quadalin.license;

public class LicenseResult {

    private UserLicense license;
    private LicenseState state;

    public LicenseResult(UserLicense license, LicenseState state) {
        this.license = license;
        this.state = state;
    }

    public UserLicense getLicense() {
        return license;
    }

    public LicenseState getState() {
        return state;
    }

    /**
     * A null state or INCORRECT_VERSION gives false.
     */
    public boolean isTimeLimited() {
        return state != null && (state == LicenseState.DEMO_EXPIRED || state == LicenseState.VERSION_EXPIRED);
    }

}
