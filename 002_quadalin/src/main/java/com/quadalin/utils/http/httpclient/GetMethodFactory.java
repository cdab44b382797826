/*
 * Builds a GET for the path with the query added after "?", or after "&" if the path has one:
 * "/a?x=1" plus "y=2" gives "/a?x=1&y=2".
 */
package com.quadalin.utils.http.httpclient;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;

class GetMethodFactory implements HttpMethodFactory
{
    public HttpMethodBase createMethod( String path, String query )
    {
        return new GetMethod( query == null ? path : path + ( path.indexOf( '?' ) < 0 ? "?" : "&" ) + query );
    }
}
