package com.quadalin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's servers, which cannot be reached: an HTTP server on the loopback address.
 * The licence server (<code>TrackLicense.php</code>) refuses every request. Each request is printed.
 * <p>
 * Usage: <code>VendorServer [port]</code>; the host finds it through <code>-Druntime.server=http://127.0.0.1:PORT</code>.
 */
public class VendorServer {
    static final String REFUSED = "REFUSED";

    private final HttpServer server;

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/TrackLicense.php", exchange -> reply(exchange, REFUSED));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        InputStream in = exchange.getRequestBody();
        String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[vendor] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        VendorServer server = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Vendor server stand-in at " + server.getUrl());
    }
}
