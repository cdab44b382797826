/*
 * Starts one plain server and one TLS server on loopback once per class. The Parameterized runner
 * runs every test twice, once with the back-end property false and once with it true, and the
 * properties are cleared after each test. Subclasses supply fetch, open and openFromOffset. The
 * cases compare the text that answer builds from each request with the expected text, covering its
 * status, redirect, range and proxy behaviour. The servers and their base URLs are static and
 * shared by all tests and both runs.
 */
package com.quadalin.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.urlconnection.SslDefaults;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * The request job of the HTTP layer against servers on 127.0.0.1, over each back end (system property
 * <code>use.java.net.HttpURLConnection</code>); each part runs them through its own three entry points.
 * The server echoes "method uri body"; a request in proxy form (absolute uri) needs Basic proxy credentials.
 */
@RunWith(Parameterized.class)
public abstract class HttpLayerCases {
    /**
     * The HTTP layer reads this property; chooseBackEnd sets it from javaNet before each test, and
     * clearProperties removes it afterwards.
     */
    private static final String BACK_END = "use.java.net.HttpURLConnection";
    /**
     * When true, the layer prints a request log to System.out; only the proxy test sets it.
     */
    private static final String LOG = "log.HttpURLConnection.data";
    /**
     * Holds characters outside ISO-8859-1, so the text comes back intact only if the reply is
     * decoded with the charset named in its Content-Type.
     */
    private static final String UTF8_TEXT = "Labas, J\u016brat\u0117! \u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e \u20ac";
    /**
     * The only Proxy-Authorization value that answer accepts; it matches the user and password the
     * proxy test gives to ProxyServer.
     */
    private static final String PROXY_CREDENTIALS = "Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes());

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * {0} puts the boolean value into the name of each run.
     */
    @Parameters(name = "java.net {0}")
    public static Object[] backEnds() {
        return new Object[] { false, true };
    }

    /**
     * The runner sets this from backEnds for each run; true selects the back end that the proxy
     * test's log names "java.net".
     */
    @Parameter
    public boolean javaNet;

    private static HttpServer http;
    private static HttpsServer https;
    private static String base;
    private static String secure;

    protected abstract String fetch(String url, String params, ProxyServer proxy) throws IOException;

    protected abstract HttpResponse open(String url, String params) throws IOException;

    protected abstract HttpResponse openFromOffset(String url, long offset) throws IOException;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", HttpLayerCases::answer);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();

        // a self-signed certificate, made now
        File keys = new File(tmp.getRoot(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret")
                .inheritIO().start();
        // The store is read only after keytool exits with 0; inheritIO lets its messages show in
        // the test output.
        assertEquals(0, keytool.waitFor());
        char[] password = "secret".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only the server's key managers are given; the null trust managers and null random source
        // fall back to the defaults.
        context.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", HttpLayerCases::answer);
        https.start();
        secure = "https://127.0.0.1:" + https.getAddress().getPort();
    }

    @AfterClass
    public static void stopServers() {
        // A delay of 0 stops the servers at once, without waiting for exchanges still open.
        http.stop(0);
        https.stop(0);
    }

    /**
     * Serves every request on both servers. The checks run in order, so a proxy-form request
     * without the right credentials gets 407 whatever its path.
     */
    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        // trimmed: a request without a body leaves a trailing space
        String reply = (method + " " + uri + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).trim();
        Headers headers = exchange.getResponseHeaders();
        int status = 200;
        // An absolute request URI means the client sent it as a request to a proxy; in the proxy
        // test this same server plays the proxy.
        if (uri.isAbsolute() && !PROXY_CREDENTIALS.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
            headers.add("Proxy-Authenticate", "Basic realm=\"loopback\"");
            status = 407;
        } else if (uri.getPath().equals("/moved")) {
            // An absolute Location; /relative below gives only the path, which the client has to
            // resolve against the request URL.
            headers.add("Location", base + "/echo");
            status = 302;
        } else if (uri.getPath().equals("/relative")) {
            headers.add("Location", "/echo");
            status = 302;
        } else if (uri.getPath().equals("/getonly") && method.equals("POST")) {
            // A POST to /getonly gets 405 with the echo text as its body. A GET falls through to
            // the plain echo, for example "GET /getonly?a=1".
            status = 405;
        } else if (uri.getPath().equals("/utf8")) {
            reply = UTF8_TEXT;
            headers.add("Content-Type", "text/plain; charset=utf-8");
        } else if (uri.getPath().equals("/file")) {
            reply = "0123456789";
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) { // bytes=N-
                // Drops the leading "bytes=" (6 characters) and the trailing '-'. "bytes=3-" gives
                // offset 3, body "3456789" and status 206.
                reply = reply.substring(Integer.parseInt(range.substring(6, range.length() - 1)));
                status = 206;
            }
        }
        // The length is counted in bytes, not characters, which matters for the UTF-8 reply.
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Decodes the body in the charset the response reports, and closes the response even when
     * reading fails.
     */
    private static String read(HttpResponse response) throws IOException {
        try {
            return Utilities.toString(response.getContent(), response.getCharset());
        } finally {
            response.close();
        }
    }

    @Before
    public void chooseBackEnd() {
        System.setProperty(BACK_END, String.valueOf(javaNet));
    }

    @After
    public void clearProperties() {
        // Both properties are cleared so that neither the back-end choice nor logging carries into
        // later tests.
        System.clearProperty(BACK_END);
        System.clearProperty(LOG);
    }

    @Test
    public void postsUrlEncodedParametersAndReturnsReply() throws Exception {
        // Builds "name=A+%26+B&key=x%3Dy"; the server echoes the encoded body as it was received.
        String params = Utilities.addHttpParameter(Utilities.addHttpParameter("", "name", "A & B"), "key", "x=y");
        assertEquals("POST /echo name=A+%26+B&key=x%3Dy", fetch(base + "/echo", params, null));
        // open leaves reading and closing to the caller; read does both.
        assertEquals("POST /echo a=1", read(open(base + "/echo", "a=1")));
    }

    @Test
    public void readsReplyInTheCharsetOfItsContentType() throws Exception {
        // /utf8 replies with UTF8_TEXT, and only decoding it as UTF-8 gives back the same string.
        assertEquals(UTF8_TEXT, fetch(base + "/utf8", "a=1", null));
    }

    @Test
    public void resumesDownloadFromOffset() throws Exception {
        // The reply holds 7 of the 10 bytes, starting at offset 3, and getContentLength reports
        // those 7.
        HttpResponse response = openFromOffset(base + "/file", 3);
        assertEquals(7, response.getContentLength());
        assertEquals("3456789", read(response));
        // Offset 0 gives the whole file; answer returns the same ten bytes whether or not a Range
        // header is sent.
        assertEquals("0123456789", read(openFromOffset(base + "/file", 0)));
    }

    @Test
    public void followsRedirect() throws Exception {
        // httpclient posts again to the new location, java.net follows with a GET
        assertEquals(javaNet ? "GET /echo" : "POST /echo a=1", fetch(base + "/moved", "a=1", null));
        // The relative Location "/echo" has to be resolved against the base URL.
        assertEquals(javaNet ? "GET /echo" : "POST /echo a=1", fetch(base + "/relative", "a=1", null));
    }

    @Test
    public void retriesMethodNotAllowedAsGetWithHttpClientOnly() throws Exception {
        // The java.net back end turns the 405 into an IOException; the httpclient back end retries
        // as a GET with the parameters in the query string.
        if (javaNet) {
            assertThrows(IOException.class, () -> fetch(base + "/getonly", "a=1", null));
        } else {
            assertEquals("GET /getonly?a=1", fetch(base + "/getonly", "a=1", null));
        }
    }

    @Test
    public void refusesSelfSignedCertificateAndWrongHostName() throws Exception {
        // With trust-all off, the self-signed certificate must be refused with an SSLException.
        SslDefaults.setTrustAll(false); // as LicenseManager and AutoUpdate do before a request
        try {
            assertThrows(SSLException.class, () -> fetch(secure + "/echo", "a=1", null));
            // HttpsURLConnection asks the installed verifier only about a host the certificate does not name
            assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", null));
        } finally {
            // Set back to true in finally, even when an assertion fails; the next assertion
            // expects an SSLException with trust-all on as well.
            SslDefaults.setTrustAll(true);
        }
        assertThrows(SSLException.class, () -> fetch(secure + "/echo", "a=1", null));
    }

    @Test
    public void goesThroughAuthenticatingProxyAndLogsRequest() throws Exception {
        // The proxy is this same HTTP server: a proxy-form request carries the absolute URL, which
        // answer echoes and checks for credentials.
        int port = http.getAddress().getPort();
        ProxyServer proxy = new ProxyServer("127.0.0.1", port, "user", "pw".toCharArray(), true, true);
        System.setProperty(LOG, "true");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a buffer during the request and restored in finally, so the
        // whole log can be compared.
        System.setOut(new PrintStream(log, true));
        try {
            // The echoed URI is absolute, so the request went through the proxy, and its
            // credentials passed, since wrong ones give 407.
            assertEquals("POST " + base + "/echo a=1", fetch(base + "/echo", "a=1", proxy));
        } finally {
            System.setOut(out);
        }
        String n = System.lineSeparator();
        // The log has one line per item, ended with the platform line separator, and does not
        // contain the password.
        assertEquals("--- Opening HTTP Connection ---" + n + "Library: " + (javaNet ? "java.net" : "apache.httpclient") + n
                + "URL: " + base + "/echo" + n + "Parameters: a=1" + n + "Proxy address: 127.0.0.1" + n
                + "Proxy port: " + port + n + "Proxy user: user" + n, log.toString());
    }
}
