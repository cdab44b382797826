/*
 * Creates an httpclient method for a path and optional query; the two constants supply POST and
 * GET.
 */
package com.quadalin.utils.http.httpclient;

import org.apache.commons.httpclient.HttpMethodBase;

interface HttpMethodFactory
{
    public HttpMethodBase createMethod( String path, String query );

    public static final HttpMethodFactory postMethodFactory = new PostMethodFactory();
    public static final HttpMethodFactory getMethodFactory = new GetMethodFactory();
}
