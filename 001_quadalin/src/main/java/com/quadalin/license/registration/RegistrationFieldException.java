/*
 * Defines a checked exception that carries an integer registration error code, along with a fixed,
 * ordered table of registration field names that indexOfField maps to 1-based positions.
 */
package com.quadalin.license.registration;

import com.quadalin.license.LicenseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Checked exception carrying a registration error code.
 * 
 */
public class RegistrationFieldException extends Exception
{
	public static final int NO_ERROR = 0;
	
	/**
	 * Filled once by the static block below, so the list order decides each field's index.
	 */
	private static List FIELD_NAMES = new ArrayList();
	
	private static void addFieldName( String name )
	{
		FIELD_NAMES.add( name );
	}
	
	static
	{addFieldName( "keyID" );
	addFieldName( "product" );
	addFieldName( "profile" );
	addFieldName( "registrationIDRandom" );
	addFieldName( "registrationStatus" );
	addFieldName( "registrationExpirationDate" );
	addFieldName( "version" );
	addFieldName( "internalVersionNumber" );
	addFieldName( "versionNumber" );
	addFieldName( "expirationDate" );
	addFieldName( "region" );
	addFieldName( "edition" );
	addFieldName( "licenseType" );
	addFieldName( LicenseConstants.licenseFileBase );
	addFieldName( "userLimit" );
	}

	/**
	 * @return the 1-based position of the field, or 0 if it is unknown
	 */
	public static int indexOfField( String fieldName )
	{
		// indexOf returns -1 for a name that is not in the list, so adding 1 gives 0, which equals
		// NO_ERROR; for example, "product" sits at list index 1 and yields 2.
		return FIELD_NAMES.indexOf( fieldName ) + 1;
	}

	private int errorCode = NO_ERROR;

    public RegistrationFieldException()
    {
        super();
    }

    public RegistrationFieldException( String s )
    {
        super( s );
    }

    public RegistrationFieldException( int errorCode )
    {
        super( "" );
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

}
