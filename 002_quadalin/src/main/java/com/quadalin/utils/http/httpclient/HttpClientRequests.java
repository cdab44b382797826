/*
 * Sends a request through Commons HttpClient, starting with HttpMethodFactory.postMethodFactory.
 * It returns a response wrapper for 200, or for 206 when a resume offset was asked for. Redirect
 * statuses 301, 302, 303 and 307 are followed by recursion, using a shared set of visited URLs
 * that stops loops and caps the chain. A 405 is retried once with getMethodFactory on the same
 * URL. Each attempt builds its own HttpClient with the timeouts, optional proxy and credentials,
 * and for secure schemes a Protocol backed by TrustAllSocketFactory; any other outcome throws an
 * IOException carrying the status line.
 */
package com.quadalin.utils.http.httpclient;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpResponse;
import com.quadalin.utils.http.ProxySettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.commons.logging.impl.SimpleLog;

public class HttpClientRequests
{

    public static HttpResponse request( String url, String urlParams, ProxySettings proxySettings, int timeoutSeconds, long startPos ) throws IOException
    {
        // Both sets start empty for each call; processedUrls gathers redirect targets across the
        // whole chain, while triedFactories records the factories used for the current URL.
        return requestWithRedirects( url, urlParams, proxySettings, timeoutSeconds, startPos, new HashSet( 1 ), HttpMethodFactory.postMethodFactory, new HashSet( 1 ) );
    }
    private static HttpResponse requestWithRedirects( String url, String urlParams, ProxySettings proxySettings, int timeoutSeconds, long startPos,
            Set processedUrls, HttpMethodFactory httpMethodFactory, Set triedFactories ) throws IOException
    {
        // These system properties select SimpleLog for Commons Logging; they are set on every
        // attempt and apply to the whole JVM.
        System.getProperties().setProperty( LogFactory.class.getName(), LogFactoryImpl.class.getName() );
        System.getProperties().setProperty( "org.apache.commons.logging.Log", SimpleLog.class.getName() );

        URL urlObject = new URL( url );

        String protocol = urlObject.getProtocol();
        String host = urlObject.getHost();
        int port = urlObject.getPort();
        if ( port < 0 )
        {
            // Use the protocol's default port (80 for HTTP, 443 for HTTPS).
            port = urlObject.getDefaultPort();
        }
        // getFile keeps the query string, so the method factory sees a path such as "/dl?id=5".
        String path = urlObject.getFile();

        Protocol protocolObj = Protocol.getProtocol( protocol );

        // Secure protocols use the custom socket factory
        if ( protocolObj.isSecure() )
        {
            protocolObj = new Protocol( protocol, new TrustAllSocketFactory(), port );
        }

        HttpClient client = new HttpClient();

        int timeout = timeoutSeconds * 1000;
        client.getHttpConnectionManager().getParams().setConnectionTimeout( timeout );
        client.getHttpConnectionManager().getParams().setSoTimeout( timeout );

        // Registering the host with protocolObj makes HttpClient open sockets through
        // TrustAllSocketFactory for secure URLs; the method itself carries only the path.
        client.getHostConfiguration().setHost( host, port, protocolObj );

        // If proxy is used
        if ( proxySettings != null && proxySettings.isUseProxyServer() )
        {
            client.getHostConfiguration().setProxy( proxySettings.getAddress(), proxySettings.getPort() );

            if ( proxySettings.isAuthenticate() )
            {
                client.getState().setProxyCredentials( new AuthScope( proxySettings.getAddress(), proxySettings.getPort() ),
                        new UsernamePasswordCredentials( proxySettings.getUser(), new String( proxySettings.getPassword() ) ) );
            }
        }

        // Remember which method factories were tried for this URL
        triedFactories.add( httpMethodFactory );
        // The factory receives the path and the raw parameters, and how they are placed in the
        // request depends on which factory it is.
        HttpMethodBase method = httpMethodFactory.createMethod( path, urlParams );
        // Recoverable I/O errors are retried up to 3 times, but false means a request that was
        // already fully sent is not retried.
        method.getParams().setParameter( HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler( 3, false ) );

        if ( startPos > 0 )
        {
            method.addRequestHeader( "Range", "bytes=" + startPos + "-" );
        }

        int httpStatus = client.executeMethod( method );
        // A 206 counts as success only when a range was requested; otherwise only 200 is accepted
        // below.
        if ( ( startPos > 0 ) && ( httpStatus == HttpStatus.SC_PARTIAL_CONTENT ) )
        {
            return new HttpClientResponse( method );
        }

        if ( ( httpStatus == HttpStatus.SC_OK ) )
        {
            return new HttpClientResponse( method );
        }

        // Read the response body before handling the status
        try
        {
            // The body is read and thrown away, and read failures are ignored, since only the
            // status decides what happens next.
            Utilities.toString( method.getResponseBodyAsStream(), method.getResponseCharSet() );
        }
        catch ( IOException ex )
        {
            // ignore
        }

        // Check for HTTP redirect status
        if ( Arrays.asList( new Integer[] { HttpStatus.SC_MOVED_PERMANENTLY, HttpStatus.SC_MOVED_TEMPORARILY, HttpStatus.SC_SEE_OTHER, HttpStatus.SC_TEMPORARY_REDIRECT } )
                .contains( httpStatus ) )
        {
            Header locationHeader = method.getResponseHeader( "location" );
            if ( locationHeader != null )
            {
                String redirectUrl = new URL( urlObject, locationHeader.getValue() ).toExternalForm();

                // Check for infinite recursion and maximum redirects
                if ( !processedUrls.contains( redirectUrl ) && processedUrls.size() < 10 )
                {
                    // Reached only for an unvisited target while fewer than 10 have been followed,
                    // so an eleventh redirect, or one back to a visited URL, falls through to the
                    // 405 check and then the exception.
                    method.releaseConnection();

                    processedUrls.add( redirectUrl );
                    // Clearing gives the new URL its own pair of attempts; the redirected call
                    // always restarts with postMethodFactory, even if the current method came from
                    // getMethodFactory.
                    triedFactories.clear();

                    // Follow the redirect with the POST method
                    return requestWithRedirects( redirectUrl, urlParams, proxySettings, timeoutSeconds, startPos, 
                            processedUrls, 
                            HttpMethodFactory.postMethodFactory,
                            triedFactories );
                }
            }
        }

        // Try GET method if POST method failed
        if ( httpStatus == HttpStatus.SC_METHOD_NOT_ALLOWED && !triedFactories.contains( HttpMethodFactory.getMethodFactory ) )
        {
            method.releaseConnection();

            // The same URL is retried; triedFactories now holds getMethodFactory, so a second 405
            // ends in the exception below.
            return requestWithRedirects( url, urlParams, proxySettings, timeoutSeconds, startPos, processedUrls, HttpMethodFactory.getMethodFactory, triedFactories );
        }

        // Also reached for a redirect without a Location header, and for a redirect refused by the
        // visit limit.
        throw new IOException( method.getStatusLine().toString() );
    }

    // Format http POST fields as NameValuePairs
    private static NameValuePair[] parseQueryString( String query )
    {
        // Splits on "&", keeps only pieces containing "=", and URL-decodes only the value as
        // UTF-8: "a=1&b&c=x%20y" gives a=1 and c="x y", "b" is dropped and keys stay encoded.
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for ( StringTokenizer tokenizer = new StringTokenizer( query, "&" ); tokenizer.hasMoreTokens(); )
        {
            String s = tokenizer.nextToken();
            int i = s.indexOf( '=' );
            if ( i > -1 )
            {
                String key = s.substring( 0, i );
                String val = s.substring( i + 1 );
                try
                {
                    val = URLDecoder.decode( val, "UTF-8" );
                    nvps.add( new NameValuePair( key, val ) );
                }
                catch ( UnsupportedEncodingException ex )
                {
                }
            }
        }

        return nvps.toArray( new NameValuePair[ nvps.size() ] );
    }

    static NameValuePair[] parseQuery( String query )
    {
        // Gives package-level access to parseQueryString.
        return parseQueryString( query );
    }

}
