/*
 * Checked exception that carries only a text message.
 */
package com.quadalin.license;

public class LicenseException extends Exception {
    
    public LicenseException(String message) {
        super(message);
    }
}
