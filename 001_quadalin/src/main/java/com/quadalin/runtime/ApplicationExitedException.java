package com.quadalin.runtime;

/**
 * Thrown when the user chose to exit the application.
 */
public class ApplicationExitedException extends Exception
{
}
