/*
 * Stand-in for the remote servers the app talks to (platform update API, account/payment API, live-stream API).
 * Not the real servers: one HttpServer on a free loopback port, behind a small front proxy on another loopback port
 * that the JVM's http(s).proxyHost/proxyPort settings name, so the fixed hosts in the code and in the settings reach
 * it. The front proxy pipes plain requests to the HttpServer as they are; a CONNECT (an HTTPS URL) is answered
 * 200 and served with TLS under a key made once per run for the fixed HTTPS hosts, which the JVM is made to trust
 * (javax.net.ssl.trustStore), and the plain bytes inside go to the HttpServer.
 * Each server's handler is routed by the request's Host; it computes its answers from the request and its state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandIns {
    /** Server classes that register their hosts in a static start(); the ones present are started. */
    private static final String[] SERVERS = {"standin.PlatformServer", "standin.AccountServer", "standin.LiveServer"};
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    /** The fixed HTTPS hosts the code names; the key made at start is valid for them. */
    private static final String[] HTTPS_HOSTS = {"www.googleapis.com", "push.example"};
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static HttpServer server;
    private static ServerSocket front;
    private static SSLContext tls;

    private StandIns() {
    }

    /** Starts the proxy server and every server stand-in, and points the JVM's HTTP proxy setting at it. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                tls = tls();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandIns::dispatch);
            server.setExecutor(POOL);
            server.start();
            POOL.execute(StandIns::accept);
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
        int port = front.getLocalPort();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", front.getInetAddress().getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    /**
     * A key and certificate for HTTPS_HOSTS, made with the JDK's keytool into a temporary key store that becomes the
     * JVM's trust store. The setting comes before any TLS context is made: Conscrypt, which Robolectric installs as
     * the first provider, keeps the default trust manager (read from javax.net.ssl.trustStore) from its first use.
     */
    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "standin";
        if (new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "standin", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", "SAN=dns:" + String.join(",dns:", HTTPS_HOSTS),
                "-validity", "3", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", password)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
            throw new IOException("keytool could not make the stand-in key");
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void accept() {
        try {
            while (true) {
                Socket client = front.accept();
                POOL.execute(() -> tunnel(client));
            }
        } catch (IOException closed) {
            // the front proxy is closed
        }
    }

    /** Pipes one proxy connection to the HttpServer: plain as it came, or, after CONNECT, the plain bytes inside TLS. */
    private static void tunnel(Socket client) {
        Socket backend = null;
        try {
            InputStream in = client.getInputStream();
            String line = line(in);
            backend = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
            Socket plain = client;
            if (line.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                plain = tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                ((SSLSocket) plain).setUseClientMode(false);
            } else {
                backend.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            InputStream fromClient = plain.getInputStream();
            OutputStream toBackend = backend.getOutputStream();
            Socket[] both = {client, backend};
            POOL.execute(() -> pipe(fromClient, toBackend, both));
            pipe(backend.getInputStream(), plain.getOutputStream(), both);
        } catch (IOException e) {
            close(client, backend);
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            line.append((char) c);
        }
        return line.toString().replaceFirst("\r$", "");
    }

    /** Copies until either side ends, then closes both connections. */
    private static void pipe(InputStream from, OutputStream to, Socket... sockets) {
        try {
            from.transferTo(to);
        } catch (IOException ended) {
            // one side closed
        } finally {
            close(sockets);
        }
    }

    private static void close(Socket... sockets) {
        for (Socket socket : sockets) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
                // already closed
            }
        }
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
