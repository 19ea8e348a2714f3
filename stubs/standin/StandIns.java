/*
 * Stand-in for the remote servers the app talks to (platform update API, account/payment API, live-stream API).
 * Not the real servers: one HttpServer on a free loopback port, which the JVM's http.proxyHost/http.proxyPort
 * setting makes the proxy for every plain-HTTP host, so the fixed hosts in the code and in the settings reach it.
 * Each server's handler is routed by the request's Host; it computes its answers from the request and its state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandIns {
    /** Server classes that register their hosts in a static start(); the ones present are started. */
    private static final String[] SERVERS = {"standin.PlatformServer", "standin.AccountServer", "standin.LiveServer"};
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StandIns() {
    }

    /** Starts the proxy server and every server stand-in, and points the JVM's HTTP proxy setting at it. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandIns::dispatch);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            for (String name : SERVERS) {
                try {
                    Class.forName(name).getMethod("start").invoke(null);
                } catch (ClassNotFoundException absent) {
                    // that area's stand-in is not built
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    /** Routes requests for host (no port) to handler. */
    public static void route(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        HttpHandler handler = HOSTS.get(host);
        try {
            if (handler == null) {
                send(ex, 404, "no stand-in for host " + host);
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Parses a query string or form body (a=1&b=2) in order. */
    public static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The request's query parameters. */
    public static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    /** Sends a text answer. */
    public static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Sends a JSON (or any text) answer with status 200. */
    public static void json(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, json);
    }
}
