package com.quadalin.stubs;

import com.quadalin.utils.FileHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's servers, which cannot be reached: an HTTP server on the loopback address.
 * The licence server (<code>TrackLicense.php</code>) refuses every request. Each request is printed.
 * <p>
 * The update server (<code>AutoUpdate.php</code>) answers from an update folder, whose files it serves under
 * <code>/files/&lt;name&gt;</code> (GET, with <code>Range</code> giving 206; other methods 405). What it offers:
 * <ul>
 * <li><code>patch-&lt;stamp&gt;.zip</code>: a patch (<code>PATCH$url</code>), offered when its stamp sorts after the
 * <code>timestamp</code> of the request (the client's <code>update/timestamp.inf</code>);</li>
 * <li><code>version-&lt;n&gt;.zip</code>: a new version with internal number n (<code>VERSION$url$n</code>);</li>
 * <li><code>jre-&lt;version&gt;.zip</code>: the Java runtime a new version needs (<code>JAVA$url$version</code>);</li>
 * <li><code>key.xml</code>: the key saved with a new version; <code>license.xml</code>: a licence update;</li>
 * <li><code>message.html</code>: the message shown;</li>
 * <li><code>update-&lt;n&gt;.zip</code>: the update module number n; <code>UPDATE_MODULE_LOCATION</code> gives its
 * address when n is above the <code>update_module_number</code> asked about, else nothing.</li>
 * </ul>
 * Of several files of one kind the last in name order counts. The update information passed on to the updater is
 * the <code>version_number</code> of the request.
 * <p>
 * Usage: <code>VendorServer [port [update folder]]</code>; the host finds it through
 * <code>-Druntime.server=http://127.0.0.1:PORT</code>.
 */
public class VendorServer {
    static final String REFUSED = "REFUSED";
    private static final Pattern ZIP_NAME = Pattern.compile("(patch|version|jre|update)-(.+)\\.zip");

    private final HttpServer server;
    private final File updates;

    public VendorServer(int port) throws IOException {
        this(port, null);
    }

    public VendorServer(int port, File updates) throws IOException {
        this.updates = updates;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/TrackLicense.php", exchange -> {
            parameters(exchange);
            reply(exchange, REFUSED);
        });
        if (updates != null) {
            server.createContext("/AutoUpdate.php", exchange -> reply(exchange, answerUpdate(parameters(exchange))));
            server.createContext("/files/", this::sendFile);
        }
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String answerUpdate(Map<String, String> request) {
        String[] names = updates.list();
        Arrays.sort(names);
        Map<String, String> offers = new HashMap<String, String>();
        for (String name : names) {
            Matcher file = ZIP_NAME.matcher(name);
            if (!file.matches()) {
                continue;
            }
            String kind = file.group(1);
            String stem = file.group(2);
            if ("update".equals(kind) && stem.matches("\\d+")
                    && Integer.parseInt(stem) > Integer.parseInt(request.getOrDefault("update_module_number", "-1"))) {
                offers.put(kind, fileUrl(name));
            } else if ("patch".equals(kind) && stem.compareTo(request.getOrDefault("timestamp", "")) > 0) {
                offers.put(kind, "PATCH$" + fileUrl(name));
            } else if ("version".equals(kind) && stem.matches("\\d+")) {
                offers.put(kind, "VERSION$" + fileUrl(name) + "$" + stem);
            } else if ("jre".equals(kind)) {
                offers.put(kind, "JAVA$" + fileUrl(name) + "$" + stem);
            }
        }
        if ("UPDATE_MODULE_LOCATION".equals(request.get("action"))) {
            return offers.getOrDefault("update", "");
        }
        if (!"UPDATE".equals(request.get("action"))) {
            return "";
        }
        List<String> commands = new ArrayList<String>();
        for (String kind : new String[] { "patch", "version", "jre" }) {
            if (offers.containsKey(kind)) {
                commands.add(offers.get(kind));
            }
        }
        String reply = request.get("version_number") + "#COMMANDS:" + String.join(";", commands);
        if (new File(updates, "key.xml").exists()) {
            reply += "#KEY<>" + read("key.xml");
        }
        if (new File(updates, "license.xml").exists()) {
            reply += "<>#LICENSE<>" + read("license.xml");
        }
        return reply + "<>#MESSAGE:" + read("message.html");
    }

    private String fileUrl(String name) {
        return getUrl() + "/files/" + name;
    }

    private String read(String name) {
        return FileHelper.readFileToString(new File(updates, name).getPath());
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        parameters(exchange);
        File file = new File(updates, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "GET");
            send(exchange, 405, "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
        } else if (!file.isFile()) {
            send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] data = Files.readAllBytes(file.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null) {
                send(exchange, 200, data);
            } else {
                int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(exchange, 206, Arrays.copyOfRange(data, from, data.length));
            }
        }
    }

    /** Prints the request and gives its form parameters. */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[vendor] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request);
        Map<String, String> parameters = new HashMap<String, String>();
        for (String parameter : request.trim().split("&")) {
            int index = parameter.indexOf('=');
            if (index > 0) {
                parameters.put(parameter.substring(0, index), URLDecoder.decode(parameter.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        VendorServer server = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println("Vendor server stand-in at " + server.getUrl());
    }
}
