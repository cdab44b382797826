/*
 * Gives callers one entry point for HTTP fetches and picks the backend on each call from the
 * system property use.java.net.HttpURLConnection: true selects the java.net path, while any other
 * value or no value selects Apache commons-httpclient. fetchContent opens a response, reads its
 * whole body into a string with the response's charset and always closes it. openResponse starts
 * at position 0, and openResponseAt passes a start position on to either backend.
 */
package com.quadalin.utils.http;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.urlconnection.HttpUrlConnections;
import com.quadalin.utils.http.httpclient.HttpClientRequests;

import java.io.IOException;

public class HttpRequests
{
    public static String fetchContent( String url, String urlParams, ProxySettings proxySettings, int timeoutSeconds ) throws IOException
    {
        HttpResponse response = openResponse( url, urlParams, proxySettings, timeoutSeconds );
        try
        {
            return Utilities.toString( response.getContent(), response.getCharset() );
        }
        finally
        {
            // Runs even when reading fails, so the underlying connection is released on errors
            // too.
            response.close();
        }
    }

    public static HttpResponse openResponse( String url, String urlParams, ProxySettings proxySettings, int timeoutSeconds ) throws IOException
    {
        return openResponseAt( url, urlParams, proxySettings, timeoutSeconds, 0L );
    }

    public static HttpResponse openResponseAt( String url, String urlParams, ProxySettings proxySettings, int timeoutSeconds, long startPos ) throws IOException
    {
        // The property is read on every call, so the backend can change at runtime; parseBoolean
        // gives false for null or anything but "true" in any case.
        boolean useJavaNet = Boolean.parseBoolean( System.getProperty( "use.java.net.HttpURLConnection" ) );
        logRequest( url, urlParams, proxySettings, useJavaNet );

        if ( useJavaNet )
        {
            return HttpUrlConnections.openResponse( url, urlParams, proxySettings, timeoutSeconds, startPos );
        }
        return HttpClientRequests.request( url, urlParams, proxySettings, timeoutSeconds, startPos );
    }

    private static void logRequest( String url, String urlParams, ProxySettings proxySettings, boolean useJavaNet )
    {
        // Logging goes to standard output and happens only when log.HttpURLConnection.data is
        // "true".
        if ( Boolean.parseBoolean( System.getProperty( "log.HttpURLConnection.data" ) ) )
        {
            System.out.println( "--- Opening HTTP Connection ---" );
            System.out.println( "Library: " + ( useJavaNet ? "java.net" : "apache.httpclient" ) );
            System.out.println( "URL: " + url );
            System.out.println( "Parameters: " + urlParams );

            // Proxy details are printed only when settings exist and a proxy is enabled; the user
            // name is shown but no password is printed.
            if ( proxySettings != null && proxySettings.isUseProxyServer() )
            {
                System.out.println( "Proxy address: " + proxySettings.getAddress() );
                System.out.println( "Proxy port: " + proxySettings.getPort() );
                if ( proxySettings.isAuthenticate() )
                {
                    System.out.println( "Proxy user: " + proxySettings.getUser() );
                }
            }
        }
    }
}
