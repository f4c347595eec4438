/*
 * Replacement server base for the oldest version's servers (see OldServers): a small server on
 * localhost (com.sun.net.httpserver), over TLS for the servers the libraries reach with "https://",
 * that routes paths by regular expression, reads the query (a key may repeat, as in db=REST&db=HOT),
 * answers JSON, JSONP, text or bytes computed by its routes, and records the requests it received.
 */
package oldserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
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

import javax.net.ssl.SSLContext;

public abstract class OldServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One received request: method, path, query and body. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query;
        public final String body;
        public final Map<String, String> headers;

        Received(String method, String path, Map<String, List<String>> query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query;
        }
    }

    /** What a route gets: the exchange, the path's groups, the query and the form body. */
    static final class Request {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final byte[] body;

        Request(HttpExchange exchange, Matcher path, Map<String, List<String>> query, byte[] body) {
            this.exchange = exchange;
            this.path = path;
            this.query = query;
            this.body = body;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(new String(body, StandardCharsets.UTF_8)) : Collections.<String, List<String>>emptyMap();
        }

        String group(int i) {
            return decode(path.group(i));
        }

        String param(String name) {
            List<String> values = query.get(name);
            if (values == null || values.isEmpty()) values = form.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A computed answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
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
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private HttpServer server;
    private ExecutorService executor;

    protected OldServer(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** method null: any method. The pattern must match the whole path. */
    protected void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** Answers the other server's routes too, after its own (one host for both). */
    void alsoServe(OldServer other) {
        routes.addAll(other.routes);
    }

    /** Starts on localhost; with a TLS context it speaks HTTPS. Port 0 takes a free port. */
    synchronized OldServer start(int port, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oldserver-" + name);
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

    /** "localhost:port", the form the libraries' host settings take. */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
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

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            // a request line "//a/b" names the path "//a/b", which a URI reads as the authority "a" and the path "/b"
            String path = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "//" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            for (String key : exchange.getRequestHeaders().keySet()) {
                headers.put(key.toLowerCase(), exchange.getRequestHeaders().getFirst(key));
            }
            received.add(new Received(exchange.getRequestMethod(), decode(path), query,
                    new String(body, StandardCharsets.UTF_8), headers));
            Reply reply = null;
            for (Route route : routes) {
                if (route.method != null && !route.method.equals(exchange.getRequestMethod())) continue;
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    reply = route.handler.handle(new Request(exchange, m, query, body));
                    break;
                }
            }
            if (reply == null) reply = text(404, "text/plain", "No route for " + path);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } catch (Exception e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
        } finally {
            exchange.close();
        }
    }

    static Reply json(JsonElement element) {
        return text(200, "application/json; charset=utf-8", GSON.toJson(element));
    }

    /** A JSONP answer: callback(json). */
    static Reply jsonp(String callback, JsonElement element) {
        return text(200, "text/javascript; charset=utf-8", callback + "(" + GSON.toJson(element) + ")");
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = query.get(key);
            if (values == null) {
                values = new ArrayList<>();
                query.put(key, values);
            }
            values.add(value);
        }
        return query;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
