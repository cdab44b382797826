/*
 * Runs the shared cases of HttpLayerCases through HttpRequests. Each override forwards its hook's
 * arguments to one HttpRequests entry point, passing 5 as the fourth argument and null wherever
 * the hook supplies nothing.
 */
package com.quadalin.utils.http;

import java.io.IOException;

/** 001's cases of the HTTP layer, run through 002's entry points. */
public class HttpRequestsTest extends HttpLayerCases {
    @Override
    protected String fetch(String url, String params, ProxyServer proxy) throws IOException {
        return HttpRequests.fetchContent(url, params, proxy, 5);
    }

    @Override
    protected HttpResponse open(String url, String params) throws IOException {
        return HttpRequests.openResponse(url, params, null, 5);
    }

    @Override
    protected HttpResponse openFromOffset(String url, long offset) throws IOException {
        return HttpRequests.openResponseAt(url, null, null, 5, offset);
    }
}
