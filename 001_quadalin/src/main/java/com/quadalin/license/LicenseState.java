/*
 * Fixed set of three license states; the private constructor keeps these the only instances, so
 * callers compare them with ==.
 */
package com.quadalin.license;

public class LicenseState {

    public static final LicenseState INCORRECT_VERSION = new LicenseState(1);
    public static final LicenseState DEMO_EXPIRED = new LicenseState(2);
    public static final LicenseState VERSION_EXPIRED = new LicenseState(3);

    private final int code;

    private LicenseState(int code) {
        this.code = code;
    }

}
