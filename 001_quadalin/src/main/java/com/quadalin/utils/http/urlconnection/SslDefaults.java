/*
 * Swaps the JVM-wide defaults that HttpsURLConnection uses for new connections. A false argument
 * saves the current SSL socket factory and hostname verifier in static fields, then installs a TLS
 * factory built on TrustAllManager and an AllowAllHostnameVerifier. A true argument puts the saved
 * pair back and clears the fields. Restoring with nothing saved leaves the current defaults
 * untouched, since null values are skipped, and two saves in a row store the custom objects over
 * the earlier defaults.
 */
package com.quadalin.utils.http.urlconnection;

import com.quadalin.utils.http.TrustAllManager;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslDefaults
{
    /**
     * Holds the defaults saved by setTrustAll(false) until the next setTrustAll(true); null while
     * nothing is saved.
     */
    private static HostnameVerifier defaultVerifier;
    private static SSLSocketFactory defaultSocketFactory;
    
    // true restores the saved defaults, false saves the current defaults and installs the custom ones
    public static void setTrustAll( boolean trustState )
    {
        if ( trustState )
        {
            applySocketFactory( defaultSocketFactory );
            defaultSocketFactory = null;
            
            applyVerifier( defaultVerifier );
            defaultVerifier = null;
        }
        else
        {
            defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            applySocketFactory( createTrustAllSocketFactory() );
            
            defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            applyVerifier( createAllowAllVerifier() );
        }
    }

    private static void applySocketFactory( SSLSocketFactory socketFactory )
    {
        // Null is skipped because a restore may find nothing saved and createTrustAllSocketFactory
        // returns null on failure; either way the installed factory stays.
        if ( socketFactory != null )
        {
            HttpsURLConnection.setDefaultSSLSocketFactory( socketFactory );
        }
    }

    private static void applyVerifier( HostnameVerifier verifier )
    {
        // Null is skipped so a restore with no saved verifier keeps the one currently installed.
        if ( verifier != null )
        {
            HttpsURLConnection.setDefaultHostnameVerifier( verifier );
        }
    }

    private static SSLSocketFactory createTrustAllSocketFactory()
    {
        TrustManager[] trustAllCerts =  new TrustManager[] { new TrustAllManager() };

        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; the single TrustAllManager
            // decides which server certificates are accepted.
            sc.init(null, trustAllCerts, new SecureRandom());
            return sc.getSocketFactory();
        }
        catch ( Exception e )
        {
            // Returning null makes applySocketFactory keep the current default factory, while the
            // verifier is still replaced.
            return null;
        }
    }

    private static HostnameVerifier createAllowAllVerifier()
    {
        return new AllowAllHostnameVerifier();
    }
    
}
