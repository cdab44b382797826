/*
 * Opens HTTP requests through one of two backends, picked on each call from a system property, and
 * can read a whole response into a string. fetch calls open, and open calls openFromOffset with an
 * offset of zero. openFromOffset reads the property, may log the request to standard output, and
 * then hands the call to the chosen backend.
 */
package com.quadalin.utils.http;

import com.quadalin.utils.Utilities;

import java.io.IOException;

public class HttpConnections {

    public static String fetch(String url, String parameters, ProxyServer proxyServer, int timeout) throws IOException {
        HttpResponse response = open(url, parameters, proxyServer, timeout);
        try {
            // The content is decoded with the charset the response reports.
            return Utilities.toString(response.getContent(), response.getCharset());
        } finally {
            // Closing in finally releases the response even when reading or decoding throws.
            response.close();
        }
    }

    public static HttpResponse open(String url, String parameters, ProxyServer proxyServer, int timeout) throws IOException {
        return openFromOffset(url, parameters, proxyServer, timeout, 0);
    }

    public static HttpResponse openFromOffset(String url, String parameters, ProxyServer proxyServer, int timeout, long startingOffset) throws IOException {
        // The property is read on each call, so changing it affects later requests. If it is
        // absent or not "true" (case ignored), HttpConnector is used.
        boolean use_java_net = Boolean.parseBoolean(System.getProperty("use.java.net.HttpURLConnection"));
        logRequest(url, parameters, proxyServer, use_java_net);
        if (use_java_net) {
            return com.quadalin.utils.http.urlconnection.HttpUrlConnections.openResponse(url, parameters, proxyServer, timeout, startingOffset);
        } else {
            return com.quadalin.utils.http.impl.HttpConnector.open(url, parameters, proxyServer, timeout, startingOffset);
        }
    }

    private static void logRequest(String url, String parameters, ProxyServer proxyServer, boolean use_java_net) {
        boolean log = Boolean.parseBoolean(System.getProperty("log.HttpURLConnection.data"));
        if (log) {
            System.out.println("--- Opening HTTP Connection ---");
            System.out.println("Library: " + (use_java_net ? "java.net" : "apache.httpclient"));
            System.out.println("URL: " + url);
            System.out.println("Parameters: " + parameters);
            // Proxy lines are printed only when a proxy is given and enabled. The password is not
            // printed, and the user only when authentication is on.
            if (proxyServer != null && proxyServer.isUseProxyServer()) {
                System.out.println("Proxy address: " + proxyServer.getAddress());
                System.out.println("Proxy port: " + proxyServer.getPort());
                if (proxyServer.isAuthenticate()) {
                    System.out.println("Proxy user: " + proxyServer.getUser());
                }
            }
        }
    }

}
