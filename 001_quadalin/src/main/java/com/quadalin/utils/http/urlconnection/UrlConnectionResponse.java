/*
 * Adapts a java.net HttpURLConnection to the HttpResponse interface by handing each query to the
 * wrapped connection, with close disconnecting it.
 */
package com.quadalin.utils.http.urlconnection;

import com.quadalin.utils.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class UrlConnectionResponse implements HttpResponse
{
    private HttpURLConnection connection;

    public UrlConnectionResponse( HttpURLConnection connection )
    {
        this.connection = connection;
    }

    @Override
    public long getContentLength()
    {
        // HttpURLConnection reports -1 when the length is unknown, and that value is passed
        // through unchanged.
        return connection.getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException
    {
        return connection.getInputStream();
    }

    @Override
    public String getCharset()
    {
        // the charset parameter of the Content-Type, as httpclient's getResponseCharSet reads it
        String type = connection.getContentType();
        // A null Content-Type gives -1 and thus a null charset; the search runs on a lower-cased
        // copy so "Charset=" also matches.
        int index = type == null ? -1 : type.toLowerCase().indexOf( "charset=" );
        // Skips the 8 characters of "charset=": for text/html; charset="UTF-8"; x=y this takes
        // "UTF-8"; x=y, keeps the part before ";" and strips the quotes to give UTF-8.
        return index < 0 ? null : type.substring( index + 8 ).split( ";" )[0].replace( "\"", "" ).trim();
    }

    @Override
    public String getHeader( String name )
    {
        return connection.getHeaderField( name );
    }

    @Override
    public String getUrl()
    {
        return connection.getURL().toExternalForm();
    }

    @Override
    public void close()
    {
        connection.disconnect();
    }
    
}
