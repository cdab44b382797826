/*
 * Runs the shared HTTP cases of HttpLayerCases through HttpConnections, passing 5 as the last
 * argument of each call; open and openFromOffset pass no proxy.
 */
package com.quadalin.utils.http;

import java.io.IOException;

public class HttpConnectionsTest extends HttpLayerCases {
    @Override
    protected String fetch(String url, String params, ProxyServer proxy) throws IOException {
        return HttpConnections.fetch(url, params, proxy, 5);
    }

    @Override
    protected HttpResponse open(String url, String params) throws IOException {
        return HttpConnections.open(url, params, null, 5);
    }

    @Override
    protected HttpResponse openFromOffset(String url, long offset) throws IOException {
        return HttpConnections.openFromOffset(url, null, null, 5, offset);
    }
}
