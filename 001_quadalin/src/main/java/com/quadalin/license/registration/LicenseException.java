package com.quadalin.license.registration;

/**
 * Checked license exception.
 */
public class LicenseException extends Exception
{

}
