/*
 * Adapts a commons-httpclient method object to the HttpResponse interface, reading length, body
 * stream, charset, headers and URL from that method.
 */
package com.quadalin.utils.http.httpclient;

import com.quadalin.utils.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.URIException;

class HttpClientResponse implements HttpResponse
{
    private HttpMethodBase method;

    public HttpClientResponse( HttpMethodBase method )
    {
        this.method = method;
    }

    public long getContentLength()
    {
        return method.getResponseContentLength();
    }

    public InputStream getContent() throws IOException
    {
        return method.getResponseBodyAsStream();
    }

    public String getCharset()
    {
        return method.getResponseCharSet();
    }

    public String getHeader( String name )
    {
        Header header = method.getResponseHeader( name );
        // A missing header yields null rather than an empty string.
        if ( header != null )
        {
            return header.getValue();
        }
        return null;
    }

    public String getUrl()
    {
        try
        {
            return method.getURI().getURI();
        }
        catch ( URIException e )
        {
            // The URI error is only printed, so callers get null and must handle a missing URL.
            e.printStackTrace();
            return null;
        }
    }

    public void close()
    {
        // Aborting first stops any unread body transfer before the connection is handed back to
        // its manager.
        method.abort();
        method.releaseConnection();
    }
}
