/*
 * Opens an HttpURLConnection to an endpoint and returns it. The connection goes through an HTTP
 * proxy when the proxy settings call for one, uses equal connect and read timeouts, can resume
 * from a byte offset and can send Basic proxy credentials. When parameters are given, they are
 * written as the request body before the connection is returned. openResponse wraps the same
 * connection in a UrlConnectionResponse so callers get the shared HttpResponse type.
 */
package com.quadalin.utils.http.urlconnection;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpResponse;
import com.quadalin.utils.http.ProxySettings;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;

@SuppressWarnings( "restriction" )
public class HttpUrlConnections
{
    public static HttpURLConnection openConnection( String endpoint, String urlParams, ProxySettings proxySettings, int timeoutSeconds, long startPos ) throws IOException
    {
        Proxy proxy = Proxy.NO_PROXY;
        boolean useProxy = Utilities.isUseProxy( proxySettings );
        if ( useProxy )
        {
            InetSocketAddress inet = new InetSocketAddress( proxySettings.getAddress(), proxySettings.getPort() );
            proxy = new Proxy( Proxy.Type.HTTP, inet );
        }
        
        HttpURLConnection conn = (HttpURLConnection)new URL( endpoint ).openConnection( proxy );
        
        // Seconds become milliseconds, so 30 gives 30000; with HttpURLConnection a value of zero
        // means no timeout for both connect and read.
        int timeout = timeoutSeconds * 1000;
        conn.setReadTimeout( timeout );
        conn.setConnectTimeout( timeout );
        
        if ( startPos > 0 )
        {
            // An open-ended range such as bytes=1024- asks for everything from offset 1024 on; a
            // start of zero or less sends no Range header and fetches the whole resource.
            conn.setRequestProperty( "Range", "bytes=" + startPos + "-" );
        }

        if ( useProxy && proxySettings.isAuthenticate() )
        {
            // The char-array password becomes a String here, and the "user:password" pair is
            // Base64-encoded for the Basic scheme.
            String userCredentials = proxySettings.getUser() + ":" + new String( proxySettings.getPassword() );
            String encoding = Base64.getEncoder().encodeToString( userCredentials.getBytes() );
            conn.setRequestProperty ("Proxy-Authorization", "Basic " + encoding);
        }
        
        // The body is written after all request properties, because getOutputStream starts the
        // request and headers can no longer be set afterwards.
        writeBody( conn, urlParams );
        return conn;
    }

    public static HttpResponse openResponse( String endpoint, String urlParams, ProxySettings proxySettings, int timeoutSeconds, long startPos ) throws IOException
    {
        HttpURLConnection conn = openConnection( endpoint, urlParams, proxySettings, timeoutSeconds, startPos );
        return new UrlConnectionResponse( conn );
    }

    public static void writeBody( HttpURLConnection conn, String urlParams ) throws IOException
    {
        // With null parameters nothing is written; setDoOutput(true) makes HttpURLConnection send
        // a default GET as a POST once the output stream is taken.
        if ( urlParams != null )
        {
            conn.setDoOutput( true );
            
            PrintWriter printWriter = new PrintWriter( conn.getOutputStream() );
            printWriter.print( urlParams );
            // Closing the writer flushes the buffered text and closes the connection's output
            // stream, which ends the body.
            printWriter.close();
        }
    }

}
