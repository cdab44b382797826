/*
 * Builds a POST for the path, sending the parsed query pairs as form parameters.
 */
package com.quadalin.utils.http.httpclient;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.PostMethod;

class PostMethodFactory implements HttpMethodFactory
{
    public HttpMethodBase createMethod( String path, String query )
    {
        PostMethod postMethod = new PostMethod( path );
        // A null query gives a POST without parameters.
        if ( query != null )
        {
            postMethod.addParameters( HttpClientRequests.parseQuery( query ) );
        }
        return postMethod;
    }
}
