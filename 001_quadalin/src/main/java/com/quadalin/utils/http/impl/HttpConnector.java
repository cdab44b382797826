/*
 * Sends an HTTP or HTTPS request through Commons HttpClient and returns the answer wrapped as an
 * HttpResponse. open starts with a POST and two empty tracking sets. executeRequest builds a fresh
 * client on every call, sends the request, and calls itself again on a redirect (sent as POST
 * again) or on a 405 (sent once as GET). The urls set carries the redirect targets already visited
 * across the whole recursion. The factories set records which methods were already tried on the
 * current URL. Any other outcome that is not a success ends in an IOException carrying the status
 * line.
 */
package com.quadalin.utils.http.impl;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.HttpResponse;
import com.quadalin.utils.http.ProxyServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.commons.logging.impl.SimpleLog;

public class HttpConnector {

	private static interface MethodFactory {
	    static final MethodFactory GET = new MethodFactory() {
			public HttpMethodBase createMethod(String file, String parameters) {
				// Parameters become a query string, joined with '&' when the file already holds a
				// '?'. For example, file /a?x=1 with y=2 gives /a?x=1&y=2.
				return new GetMethod(parameters == null ? file : file + (file.indexOf('?') < 0 ? "?" : "&") + parameters);
			}
		};

		static final MethodFactory POST = new MethodFactory() {
			public HttpMethodBase createMethod(String file, String parameters) {
				PostMethod method = new PostMethod(file);
				if (parameters != null) {
					// The query-style parameter string is split into form fields and sent in the
					// body.
					method.addParameters(toNameValuePairs(parameters));
				}
				return method;
			}
		};

		HttpMethodBase createMethod(String file, String parameters);
    }

    /**
     * timeout is in seconds. A startingOffset above zero asks for the body from that byte onward.
     */
    public static HttpResponse open(String urlStr, String parameters, ProxyServer proxyServer, int timeout, long startingOffset) throws IOException {
        return executeRequest(urlStr, parameters, proxyServer, timeout, startingOffset,
                new HashSet<String>(1), MethodFactory.POST, new HashSet<MethodFactory>(1));
    }

	private static HttpResponse executeRequest(String urlStr, String parameters, ProxyServer proxyServer, int timeout,
            long startingOffset, Set<String> urls, MethodFactory factory, Set<MethodFactory> factories) throws IOException{
	    // These system properties make Commons Logging use SimpleLog. They change JVM-wide
	    // settings again on every call.
	    System.getProperties().setProperty(LogFactory.class.getName(),
	    LogFactoryImpl.class.getName());
        System.getProperties().setProperty("org.apache.commons.logging.Log",
            SimpleLog.class.getName());
        
        URL url = new URL(urlStr);
        String protocolString = url.getProtocol();
        String host = url.getHost();
        int port = url.getPort();
        if (port < 0){
            port = url.getDefaultPort(); // default to the right port in case none is specified
        }
        String file = url.getFile();
        Protocol protocol = Protocol.getProtocol(protocolString);
        // Secure protocols get a socket factory whose TLS context checks server certificates
        // through the platform trust manager.
        if (protocol.isSecure()) {
            protocol = new Protocol(protocolString, new TrustingSocketFactory(),
                                port);
        }
        HttpClient client = new HttpClient();
        // Seconds are turned into milliseconds for both the connect and the read timeout, so 30
        // becomes 30000.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout * 1000);
        client.getHttpConnectionManager().getParams().setSoTimeout(timeout * 1000);
        client.getHostConfiguration().setHost(host, port, protocol);
        if (proxyServer != null && proxyServer.isUseProxyServer()) {
            client.getHostConfiguration().setProxy(proxyServer.getAddress(), proxyServer.getPort());
            if (proxyServer.isAuthenticate()) {
                client.getState().setProxyCredentials(new AuthScope(proxyServer.getAddress(), proxyServer.getPort()), 
                        new UsernamePasswordCredentials(proxyServer.getUser(), new String(proxyServer.getPassword())));
            }
        }

	    // Recording the method in use lets a 405 be retried as GET at most once per URL.
	    factories.add(factory);

        HttpMethodBase method = factory.createMethod(file, parameters);
        // A request is retried up to 3 times on an I/O failure, but not once its body has been
        // sent.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
            new DefaultHttpMethodRetryHandler(3, false));
        if (startingOffset > 0) {
            // Asks for the tail of the resource. With startingOffset 100 the header is
            // "bytes=100-".
            method.addRequestHeader("Range", "bytes=" + startingOffset + "-");
        }
        int statusCode = client.executeMethod(method);
        // A 206 is accepted only when a range was asked for. The connection stays open for the
        // caller to read and is released by HttpMethodResponse.close.
        if(startingOffset > 0 && statusCode == HttpStatus.SC_PARTIAL_CONTENT) {        
            return new HttpMethodResponse(method);
        }

        if (statusCode == HttpStatus.SC_OK) {
            return new HttpMethodResponse(method);
        } else {
            try {
                // The error body is read and dropped, and any failure while reading it is ignored.
                Utilities.toString(method.getResponseBodyAsStream(), method.getResponseCharSet());
            } catch (IOException ioe) {
                // nothing
            }
            // Only 301, 302, 303 and 307 are followed.
            if (Arrays.asList(HttpStatus.SC_MOVED_PERMANENTLY, HttpStatus.SC_MOVED_TEMPORARILY, HttpStatus.SC_SEE_OTHER, HttpStatus.SC_TEMPORARY_REDIRECT).contains(statusCode)) {
                Header redirectLocation = method.getResponseHeader("location");
                if (redirectLocation != null) {
                    // A relative Location value is resolved against the current URL.
                    String redirectLocationString = new URL(url, redirectLocation.getValue()).toExternalForm();
                    // Redirects stop once a target repeats or ten targets have been visited. The
                    // code then falls through to the IOException.
                    if (!urls.contains(redirectLocationString) && urls.size() < 10) {
                        method.releaseConnection();

                        urls.add(redirectLocationString);
                        // Clearing factories gives the new URL its own POST-then-GET chance. The
                        // redirect is always sent as POST, with the same parameters and offset.
                        factories.clear();
                        return executeRequest(redirectLocationString, parameters, proxyServer, timeout,
                            startingOffset, urls, MethodFactory.POST, factories);
                    }
                }
            } else if (statusCode == HttpStatus.SC_METHOD_NOT_ALLOWED) {
                // After a 405, GET is tried once for this URL. A second 405 falls through to the
                // exception.
                if (!factories.contains(MethodFactory.GET)) {
                    method.releaseConnection();
                    return executeRequest(urlStr, parameters, proxyServer, timeout, startingOffset, urls, MethodFactory.GET, factories);
                }
            }
            // Reached for any other status, for a redirect that is not followed, or for a 405
            // after GET was already tried.
            throw new IOException(method.getStatusLine().toString());
        }
    }

    /**
     * Splits on '&' and keeps only the pieces holding '='. Only the value is URL-decoded, as
     * UTF-8, and names stay as given. For example, a=x%20y&b&c= gives (a, "x y") and (c, ""), and
     * drops b.
     */
    private static NameValuePair[] toNameValuePairs(String parameters) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        StringTokenizer tokens = new StringTokenizer(parameters, "&");
        while (tokens.hasMoreTokens()) {
            String param = tokens.nextToken();
            int index = param.indexOf('=');
            if(index > -1) {
                String nameStr = param.substring(0, index);
                String valueStr = param.substring(index + 1);
                try {
                    valueStr = URLDecoder.decode(valueStr, "UTF-8");
                    pairs.add(new NameValuePair(nameStr, valueStr));
                } catch (UnsupportedEncodingException e) {
                    // nothing
                }
            }
        }

        return pairs.toArray(new NameValuePair[pairs.size()]);
    }

}
