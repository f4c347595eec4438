/*
 * Replacement server base: the app's HTTP services can't be had here, so each one is replaced by a
 * small server on localhost (com.sun.net.httpserver) that computes its answers from the request and
 * from the data files in stubs/stubserver/data. This class holds what they share: the listening
 * socket, path routing by regular expression (any path prefix is allowed, since some of the app's
 * base URLs carry one), query parsing, JSON and text answers, a record of the requests received, and
 * a switch that makes every answer fail with a given HTTP status.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One received request, as the server saw it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final Map<String, String> headers;

        Received(String method, String path, Map<String, String> query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** What a route handler gets: the request, its path groups and its query. */
    static final class Request {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query;
        final String body;

        Request(HttpExchange exchange, Matcher path, Map<String, String> query, String body) {
            this.exchange = exchange;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String group(int i) {
            return decode(path.group(i));
        }

        String param(String name) {
            return query.get(name);
        }

        /** A query parameter whatever the case of its name (the app spells authKey three ways). */
        String paramIgnoreCase(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String method() {
            return exchange.getRequestMethod();
        }
    }

    /** A computed answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final String name;
    private final List<Route> routes = new ArrayList<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private volatile int failureStatus = 0;
    private HttpServer server;
    private ExecutorService executor;

    protected StubServer(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** method null: any method. The pattern is searched at the end of the path, after any prefix. */
    protected void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile("^(?:.*?)" + pathRegex + "$"), handler));
    }

    public synchronized StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-" + name);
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

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void clearReceived() {
        received.clear();
    }

    /** From now on every request is answered with this HTTP status (0 turns it off again). */
    public void failWith(int status) {
        failureStatus = status;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(body));
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            received.add(new Received(exchange.getRequestMethod(), path, query, body, headers));

            Reply reply;
            if (failureStatus != 0) {
                reply = error(failureStatus, failureStatus, "Server error");
            } else {
                reply = dispatch(exchange, path, query, body);
            }
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException | IOException e) {
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange, String path, Map<String, String> query, String body) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (route.method != null && !route.method.equalsIgnoreCase(exchange.getRequestMethod())) continue;
            try {
                return route.handler.handle(new Request(exchange, m, query, body));
            } catch (BadRequest e) {
                return error(400, e.code, e.getMessage());
            } catch (Refused e) {
                return error(e.status, e.status, e.getMessage());
            } catch (Exception e) {
                return error(500, 500, String.valueOf(e));
            }
        }
        return pathKnown ? error(405, 405, "Method not allowed") : error(404, 404, "Not found: " + path);
    }

    /** Thrown by a handler when the request itself is wrong: answered with 400 and an error body. */
    static final class BadRequest extends RuntimeException {
        final int code;

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Thrown by a handler to answer with an error status and an error body. */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // answers

    static Reply json(JsonElement element) {
        return json(200, element);
    }

    static Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The error body the app's services answer with: {"error":{"code":…,"message":…}}. */
    static Reply error(int status, int code, String message) {
        com.google.gson.JsonObject error = new com.google.gson.JsonObject();
        error.addProperty("code", code);
        error.addProperty("errorCode", code);
        error.addProperty("message", message);
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.add("error", error);
        return json(status, root);
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decodeQuery(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decodeQuery(pair.substring(eq + 1));
            // a repeated parameter (the traffic categories) keeps all its values, comma-joined
            query.merge(key, value, (a, b) -> a + "," + b);
        }
        return query;
    }

    /** A path segment: '+' stands for itself. */
    static String decode(String s) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A query or form value: '+' stands for a space, as URLEncoder writes it. */
    static String decodeQuery(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static double parseDouble(String value, String what) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            throw new BadRequest(400, "Bad " + what + ": " + value);
        }
    }

    /** A map rectangle of the older APIs' paths, {westLon}:{northLat}:{eastLon}:{southLat}. */
    static final class Box {
        final double west, north, east, south;

        Box(String path) {
            String[] box = path.split(":");
            if (box.length != 4) throw new BadRequest(400, "Bad rectangle: " + path);
            west = parseDouble(box[0], "longitude");
            north = parseDouble(box[1], "latitude");
            east = parseDouble(box[2], "longitude");
            south = parseDouble(box[3], "latitude");
        }

        boolean contains(double lat, double lon) {
            return lat <= Math.max(north, south) && lat >= Math.min(north, south)
                    && lon <= Math.max(east, west) && lon >= Math.min(east, west);
        }
    }

    static int parseInt(String value, int fallback) {
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(400, "Bad number: " + value);
        }
    }
}
