/*
 * Replacement servers of the Flutter navigation plug-in (the directions service and the analytics
 * bulk endpoint can't be had here): what they share, a small HTTP server on localhost (the JDK's
 * com.sun.net.httpserver) that hands each request to its subclass and keeps every request received.
 */
package flutterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LocalServer {

    /** One request as received: method, path, query or form fields, body and headers (lower-case names). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }
    }

    /** An answer: status and JSON text. */
    protected static final class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    protected abstract Reply handle(Request request) throws Exception;

    /** Starts on the port given (0: a free one). */
    public synchronized LocalServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = readAll(exchange.getRequestBody());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), params, body, headers);
            received.add(request);
            reply = handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "{\"code\":\"InternalServerError\",\"status\":500,\"message\":\"" + e + "\"}");
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    static String decodePath(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }
}
