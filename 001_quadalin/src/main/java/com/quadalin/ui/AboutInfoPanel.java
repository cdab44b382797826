/*
 * Builds the about-dialog table from a UserLicense: first a heading of product name and version
 * number, then rows for license type, registered user, user profile, expiration and build. The
 * constructor calls populate, so every row is added while the panel is being constructed.
 * Subclasses can override the protected getters to change a row's text, and a getter that returns
 * null drops the version or user-id row. The two static helpers take any InfoPanel, so other
 * panels can add the same heading and expiration row.
 */
package com.quadalin.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.License;
import com.quadalin.license.UserLicense;
import com.quadalin.license.LicenseManager;
import com.quadalin.runtime.RuntimeConstants;
import com.quadalin.runtime.RuntimeEnvironment;

import java.awt.Color;

/**
 * Information table for about dialog.
 */
public class AboutInfoPanel extends InfoPanel
{
    public AboutInfoPanel( UserLicense ul )
    {
        // This calls an overridable method from the constructor, so a subclass override of
        // populate runs before the subclass's own field initializers.
        populate( ul );
    }

    protected void populate( UserLicense ul )
    {
        addVersion( this, getProductTitle( ul ) );
        addDetails( ul );
    }

    protected void addDetails( UserLicense ul )
    {
        final String ver = getVersion( ul );
        if ( ver != null )
        {
            addRow( Messages.getString( "VERSION" ), ver );
        }

        addRow( Messages.getString( "REGISTERED_TO" ), ul.getUser() );
        final String u = getUserId( ul );
        if ( u != null )
        {
            addRow( Messages.getString( "USER_ID" ), u );
        }
        addExpiration( this, ul );
        String buildInfo = RuntimeEnvironment.getRuntime().getBuildInfo();
        // An empty build string is shown as the localized unknown text rather than as a blank
        // cell.
        if ( buildInfo.length() == 0 )
        {
            buildInfo = Messages.getString( "UNKNOWN" );
        }
        addRow( Messages.getString( "BUILD" ), buildInfo );
    }

    protected String getProductTitle( UserLicense ul )
    {
        return ul.getProduct() + " " + ul.getVersionNumber();
    }

    protected String getVersion( UserLicense ul )
    {
        return ul.getLicenseType();
    }

    protected String getUserId( UserLicense ul )
    {
        return ul.getProfile();
    }

    public static void addVersion( InfoPanel formsInfo, String productTitle )
    {
        formsInfo.addHeading( RuntimeConstants.constructFullVersion( productTitle ) );
    }

    public static void addExpiration( InfoPanel formsInfo, License l )
    {
        // Stays null unless the license has expired, so that the row keeps the panel's default
        // color.
        Color expirationColor = null;
        if ( LicenseManager.isExpired( l ) )
        {
            expirationColor = Color.RED;
        }
        // A license that can be registered but isn't registered yet shows its registration
        // deadline instead of its expiry. At most one of the two rows is added, and none when the
        // license is registered or registrable and has no expiration.
        if ( l.isRegistrable() && !l.isRegistered() )
        {
            formsInfo.addRow( Messages.getString( "REGISTRATION_EXPIRES_AT" ), l.getRegistrationExpirationDate(),
                    expirationColor );
        }
        else if ( l.hasExpiration() )
        {
            formsInfo.addRow( Messages.getString( "EXPIRES_AT" ), l.getExpirationDate(), expirationColor );
        }
    }

}
