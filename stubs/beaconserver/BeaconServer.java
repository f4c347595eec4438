/*
 * Replacement for the beacon analytics SDK's server (unnamed.SdkConfig.API_URL, ".../api"), which can't
 * be had here. It listens on localhost (the JDK's com.sun.net.httpserver) and serves, from the
 * accounts of stubs/beaconserver/data/accounts.json (app token, secret, SDK parameters):
 *   GET    /api/v1/sdk_parameter                       the account's parameters, {"parameters": [...]}
 *   POST   /api/v1.1/analytics/multi                   a batch {"analytics": [event, ...]}, kept by account
 *   DELETE /api/v1/erase_client_history/{installation}  erases the events of that installation
 * The GET and DELETE must carry the SDK's signature ("Authorization: acme <token>:<HMAC-SHA1>", x-date),
 * checked against the account's secret; the POST the API key and the account's secret
 * (x-api-key, x-api-account), each event naming its account ("at") and installation ("cid").
 * It keeps every request received (received()) and every event stored (events(token)).
 * main() starts it and prints the URL to set as SdkConfig.API_URL:
 *
 *   java -cp <class path> beaconserver.BeaconServer [port]
 *
 * The data file is read from stubs/beaconserver/data (found from the working directory up), or from
 * the folder that -Dbeaconserver.data names.
 */
package beaconserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BeaconServer {

    /** One request as received: method, path, body and headers (lower-case names). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> headers;

        Request(String method, String path, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
        }
    }

    private static final class Account {
        final String secret;
        final JsonArray parameters;
        final List<JsonObject> events = new ArrayList<>();

        Account(String secret, JsonArray parameters) {
            this.secret = secret;
            this.parameters = parameters;
        }
    }

    private final String apiKey;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    private BeaconServer(JsonObject data) {
        apiKey = data.get("apiKey").getAsString();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            accounts.put(account.get("token").getAsString(),
                    new Account(account.get("secret").getAsString(), account.getAsJsonArray("parameters")));
        }
    }

    /** Starts on a free port of localhost. */
    public static BeaconServer start() throws IOException {
        return start(0);
    }

    public static BeaconServer start(int port) throws IOException {
        File file = new File(dataDir(), "accounts.json");
        BeaconServer beaconServer = new BeaconServer(
                JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        beaconServer.listen(port);
        return beaconServer;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("beaconserver.port", 0);
        BeaconServer server = start(port);
        System.out.println("beacon SDK server: " + server.apiUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /** What SdkConfig.API_URL is set to. */
    public String apiUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/api";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The events stored for the account of this app token, oldest first. */
    public synchronized List<JsonObject> events(String token) {
        Account account = accounts.get(token);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.events);
    }

    private synchronized int handle(Request request, StringBuilder answer) throws Exception {
        if (request.method.equals("GET") && request.path.equals("/api/v1/sdk_parameter")) {
            Account account = signedBy(request);
            if (account == null) return 401;
            JsonObject parameters = new JsonObject();
            parameters.add("parameters", account.parameters);
            answer.append(parameters);
            return 200;
        }
        if (request.method.equals("POST") && request.path.equals("/api/v1.1/analytics/multi")) {
            if (!apiKey.equals(request.headers.get("x-api-key"))) return 401;
            JsonArray batch;
            try {
                batch = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("analytics");
            } catch (RuntimeException e) {
                batch = null;
            }
            if (batch == null) return 400;
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement element : batch) {
                if (!element.isJsonObject()) return 400;
                JsonObject event = element.getAsJsonObject();
                if (!event.has("at") || !event.has("cid") || !event.has("ec") || !event.has("ts")) return 400;
                Account account = accounts.get(event.get("at").getAsString());
                if (account == null || !account.secret.equals(request.headers.get("x-api-account"))) return 403;
                events.add(event);
            }
            for (JsonObject event : events) {
                accounts.get(event.get("at").getAsString()).events.add(event);
            }
            return 204;
        }
        String erase = "/api/v1/erase_client_history/";
        if (request.method.equals("DELETE") && request.path.startsWith(erase) && request.path.length() > erase.length()) {
            Account account = signedBy(request);
            if (account == null) return 401;
            String installation = request.path.substring(erase.length());
            account.events.removeIf(event -> event.get("cid").getAsString().equals(installation));
            return 204;
        }
        return 404;
    }

    /**
     * The account whose secret signs this request, as the SDK signs: HMAC-SHA1 over the lines method,
     * hex MD5 of the body, content type, x-date, (no extra headers), path; null if none does.
     */
    private Account signedBy(Request request) throws Exception {
        String authorization = request.headers.get("authorization");
        String date = request.headers.get("x-date");
        if (authorization == null || date == null || !authorization.startsWith("acme ")) return null;
        String credentials = authorization.substring("acme ".length());
        int colon = credentials.lastIndexOf(':');
        if (colon < 0) return null;
        Account account = accounts.get(credentials.substring(0, colon));
        if (account == null) return null;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(request.body.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        String contentType = request.headers.get("content-type");
        String signed = String.join("\n", request.method, md5, contentType == null ? "" : contentType, date, "", request.path);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(account.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                credentials.substring(colon + 1).getBytes(StandardCharsets.UTF_8)) ? account : null;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BeaconServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        StringBuilder answer = new StringBuilder();
        int status;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    readAll(exchange.getRequestBody()), headers);
            received.add(request);
            status = handle(request, answer);
        } catch (Exception e) {
            status = 500;
            answer.setLength(0);
            answer.append(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static File dataDir() throws IOException {
        String property = System.getProperty("beaconserver.data");
        if (property != null) return new File(property);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/beaconserver/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IOException("stubs/beaconserver/data not found from " + System.getProperty("user.dir"));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }
}
