/*
 * Replacement for the geodata SDK's server (com.lorveria), which can't be had here: a small HTTP
 * server on localhost (the JDK's com.sun.net.httpserver). It checks each request's signature
 * (X-Api-Key, X-Timestamp, X-Signature: HMAC-SHA256 with the app's secret of the time and the
 * path, joined by ";") and refuses an unknown key or a wrong signature with 401. It keeps every
 * request it receives and answers from them and from its data (data/areas.json, channels.json,
 * consent.json):
 *   POST devices/{id}                     keeps the device data; answers the remote configuration
 *                                         (remoteConfig()), "enabled", the location request rules
 *   POST devices/{id}/cmp                 the consent page (its HTML has the choices, each with the
 *                                         IAB TCF v2 consent string it makes) and the consents this
 *                                         device last posted
 *   POST devices/{id}/consents[/{page}]   keeps the consents chosen
 *   POST locations, visits, traces, beacons, devices_errors, devices/{id}/location_requests[/{id}]
 *                                         keeps them
 *   GET  2.0/areas/find?latitude&longitude the area (country, department) around the position
 *   GET  localChannel.json                the local channels of each department
 *   GET  consent/{page}                   the consent page
 * Start it with start(apiKey, apiSecret) and point the SDK at baseUrl() through
 * com.lorveria.network.ServerUrls.apiBaseUrl.
 */
package geodataserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GeoDataServer {

    /** One request as received: method, path (without the leading "/"), query, JSON body, headers (lower-case names). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> query, JsonObject body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }
    }

    private static final Pattern DEVICE = Pattern.compile("devices/([^/]+)");
    private static final Pattern DEVICE_CMP = Pattern.compile("devices/([^/]+)/cmp");
    private static final Pattern DEVICE_CONSENTS = Pattern.compile("devices/([^/]+)/consents(?:/([^/]+))?");
    private static final Pattern LOCATION_REQUESTS = Pattern.compile("devices/([^/]+)/location_requests(?:/([^/]+))?");

    private final String apiKey;
    private final String apiSecret;
    private final JsonArray areas;
    private final JsonObject channels;
    private final JsonObject consentPage;
    private final JsonObject remoteConfig = new JsonObject();
    private final JsonObject locationRequestRules = new JsonObject();
    private volatile boolean enabled = true;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Request> refused = Collections.synchronizedList(new ArrayList<>());
    /** The consents each device posted last. */
    private final Map<String, JsonObject> consents = Collections.synchronizedMap(new LinkedHashMap<>());
    private HttpServer server;
    private ExecutorService executor;

    private GeoDataServer(String apiKey, String apiSecret, File dataDir) throws IOException {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        areas = load(dataDir, "areas.json").getAsJsonArray("areas");
        channels = load(dataDir, "channels.json");
        consentPage = load(dataDir, "consent.json");
    }

    /** Starts on a free port, accepting the key given with its secret. */
    public static GeoDataServer start(String apiKey, String apiSecret) throws IOException {
        return start(apiKey, apiSecret, 0);
    }

    public static GeoDataServer start(String apiKey, String apiSecret, int port) throws IOException {
        GeoDataServer geoDataServer = new GeoDataServer(apiKey, apiSecret, dataDir());
        geoDataServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        geoDataServer.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "GeoDataServer");
            thread.setDaemon(true);
            return thread;
        });
        geoDataServer.server.setExecutor(geoDataServer.executor);
        geoDataServer.server.createContext("/", geoDataServer::serve);
        geoDataServer.server.start();
        return geoDataServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The remote configuration sent back to each device data post ("config"); change it to change the answer. */
    public JsonObject remoteConfig() {
        return remoteConfig;
    }

    /** The location request rules sent back to each device data post ("location_request"). */
    public JsonObject locationRequestRules() {
        return locationRequestRules;
    }

    /** Whether the SDK is told to be enabled. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests refused (401) for their key or signature. */
    public List<Request> refused() {
        synchronized (refused) {
            return new ArrayList<>(refused);
        }
    }

    /**
     * The requests received on that path, as "POST locations": "*" stands for any text within a path
     * segment, "**" for any text.
     */
    public List<Request> received(String methodAndPath) {
        String[] parts = methodAndPath.split(" ", 2);
        StringBuilder regex = new StringBuilder();
        for (String piece : parts[1].split("(?<=\\*)|(?=\\*)")) {
            regex.append(piece.equals("*") ? "[^/]*" : Pattern.quote(piece));
        }
        Pattern path = Pattern.compile(regex.toString().replace("[^/]*[^/]*", ".*"));
        List<Request> matching = new ArrayList<>();
        for (Request request : received()) {
            if (request.method.equals(parts[0]) && path.matcher(request.path).matches()) {
                matching.add(request);
            }
        }
        return matching;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Request request = read(exchange);
            if (!signed(request)) {
                refused.add(request);
                status = 401;
                answer = "{\"error\":\"Unauthorized\"}";
            } else {
                received.add(request);
                Object reply = handle(request);
                if (reply == null) {
                    status = 404;
                    answer = "{\"error\":\"Not found\"}";
                } else {
                    answer = reply.toString();
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":" + new Gson().toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON answer, or the page as text; null when nothing is there. */
    private Object handle(Request request) {
        Matcher matcher;
        if (request.method.equals("GET") && request.path.equals("2.0/areas/find")) {
            return findArea(Double.parseDouble(request.query.get("latitude")), Double.parseDouble(request.query.get("longitude")));
        }
        if (request.method.equals("GET") && request.path.equals("localChannel.json")) {
            return channels;
        }
        if (request.method.equals("GET") && request.path.equals("consent/" + pageId())) {
            return consentPageHtml();
        }
        if (!request.method.equals("POST")) {
            return null;
        }
        switch (request.path) {
            case "locations":
            case "visits":
            case "traces":
            case "beacons":
            case "devices_errors":
                JsonObject kept = new JsonObject();
                JsonArray data = request.body.has("data") ? request.body.getAsJsonArray("data")
                        : request.body.has("batch") ? request.body.getAsJsonArray("batch")
                        : request.body.has("beacons") ? request.body.getAsJsonArray("beacons") : new JsonArray();
                kept.addProperty("received", data.size());
                return kept;
            default:
                break;
        }
        if ((matcher = DEVICE_CMP.matcher(request.path)).matches()) {
            return consentConfig(matcher.group(1));
        }
        if ((matcher = DEVICE_CONSENTS.matcher(request.path)).matches()) {
            consents.put(matcher.group(1), request.body);
            return new JsonObject();
        }
        if ((matcher = LOCATION_REQUESTS.matcher(request.path)).matches()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", matcher.group(2) != null ? matcher.group(2) : UUID.randomUUID().toString());
            return reply;
        }
        if (DEVICE.matcher(request.path).matches()) {
            return deviceAnswer();
        }
        return null;
    }

    private JsonObject deviceAnswer() {
        JsonObject reply = new JsonObject();
        reply.addProperty("enabled", enabled);
        reply.add("config", remoteConfig.deepCopy());
        reply.add("location_request", locationRequestRules.deepCopy());
        return reply;
    }

    /** The nearest area whose radius holds the position; {} when none does. */
    private JsonObject findArea(double latitude, double longitude) {
        JsonObject nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            double km = distanceKm(latitude, longitude, area.get("latitude").getAsDouble(), area.get("longitude").getAsDouble());
            if (km <= area.get("radiusKm").getAsDouble() && km < nearestKm) {
                nearest = area;
                nearestKm = km;
            }
        }
        JsonObject reply = new JsonObject();
        if (nearest != null) {
            reply.addProperty("countryIso", nearest.get("countryIso").getAsString());
            JsonObject adminLvl2 = new JsonObject();
            adminLvl2.addProperty("code", nearest.get("code").getAsString());
            adminLvl2.addProperty("name", nearest.get("name").getAsString());
            reply.add("adminLvl2", adminLvl2);
        }
        return reply;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // region consent page

    private String pageId() {
        return consentPage.get("page_id").getAsString();
    }

    private JsonObject consentConfig(String deviceId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("consent_page_id", pageId());
        reply.addProperty("consent_page_url", baseUrl() + "consent/" + pageId());
        reply.addProperty("consent_page_content", consentPageHtml());
        reply.addProperty("min_days", consentPage.get("min_days").getAsInt());
        reply.addProperty("min_launches", consentPage.get("min_launches").getAsInt());
        reply.addProperty("should_ask_for_consent", true);
        reply.addProperty("iab_consent_string_locked", false);
        JsonObject posted = consents.get(deviceId);
        if (posted != null) {
            // What the device chose last comes back: the page's list with the consents it posted
            // ({storage_key: consent}), and its consent string.
            if (posted.has("consents")) {
                JsonObject chosen = JsonParser.parseString(posted.get("consents").getAsString()).getAsJsonObject();
                JsonObject list = new JsonObject();
                list.add("purposes", entries(consentPage.getAsJsonArray("purposes"), chosen));
                list.add("vendors", entries(consentPage.getAsJsonArray("vendors"), chosen));
                reply.add("consents_list", list);
            }
            if (posted.has("iabConsentString")) {
                reply.add("iab_consent_string", posted.get("iabConsentString"));
            }
        }
        return reply;
    }

    /** The consent list the page posts for a choice: every purpose and vendor with that consent. */
    private JsonObject consentList(boolean consent) {
        JsonObject list = new JsonObject();
        list.add("purposes", entries(consentPage.getAsJsonArray("purposes"), consent, null));
        list.add("vendors", entries(consentPage.getAsJsonArray("vendors"), consent, null));
        return list;
    }

    private static JsonArray entries(JsonArray definitions, JsonObject chosen) {
        return entries(definitions, false, chosen);
    }

    /** Each purpose or vendor with the consent given, or the one chosen by its storage key. */
    private static JsonArray entries(JsonArray definitions, boolean consent, JsonObject chosen) {
        JsonArray entries = new JsonArray();
        for (JsonElement element : definitions) {
            JsonObject definition = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("storage_key", definition.get("storage_key"));
            if (definition.has("iab_id")) {
                entry.add("iab_id", definition.get("iab_id"));
            }
            String key = definition.get("storage_key").getAsString();
            entry.addProperty("consent", chosen == null ? consent : chosen.has(key) && chosen.get(key).getAsBoolean());
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The page: its buttons call the SDK's "mobileInterface" with the choice's consent list, IAB
     * consent string, actions and Google additional consent, held in the "choices" block.
     */
    private String consentPageHtml() {
        JsonObject choices = new JsonObject();
        choices.add("onAccept", choice(true, "accept"));
        choices.add("onRefuse", choice(false, "refuse"));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Your choices</title></head><body>\n");
        html.append("<h1>Your location data</h1>\n<p>With your consent, the places you go are used for:</p>\n<ul>\n");
        for (JsonElement element : consentPage.getAsJsonArray("purposes")) {
            html.append("<li>").append(element.getAsJsonObject().get("name").getAsString()).append("</li>\n");
        }
        html.append("</ul>\n<p>by:</p>\n<ul>\n");
        for (JsonElement element : consentPage.getAsJsonArray("vendors")) {
            html.append("<li>").append(element.getAsJsonObject().get("name").getAsString()).append("</li>\n");
        }
        html.append("</ul>\n");
        html.append("<script type=\"application/json\" id=\"choices\">").append(choices).append("</script>\n");
        html.append("<script>\n")
                .append("var choices = JSON.parse(document.getElementById('choices').textContent);\n")
                .append("function choose(name) { var c = choices[name];\n")
                .append("  if (name === 'onAccept') mobileInterface.onAccept(c[0], c[1], c[2], c[3]);\n")
                .append("  else mobileInterface.onRefuse(c[0], c[1], c[2], c[3]); }\n")
                .append("function setupSettings(consent) { document.getElementById('current').textContent = consent ? 'Your current choice is kept.' : ''; }\n")
                .append("</script>\n");
        html.append("<p id=\"current\"></p>\n");
        html.append("<button id=\"accept\" onclick=\"choose('onAccept')\">Accept</button>\n");
        html.append("<button id=\"refuse\" onclick=\"choose('onRefuse')\">Refuse</button>\n");
        html.append("</body></html>\n");
        return html.toString();
    }

    private JsonArray choice(boolean consent, String action) {
        JsonArray actions = new JsonArray();
        actions.add("display");
        actions.add(action);
        JsonArray args = new JsonArray();
        args.add(consentList(consent).toString());
        args.add(TcfEncoder.encode(consentPage, consent));
        args.add(actions.toString());
        args.add(consent ? "1~" : "");
        return args;
    }

    // endregion

    // region requests

    private Request read(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        byte[] bytes = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        return new Request(exchange.getRequestMethod(), path, query, body, headers);
    }

    private boolean signed(Request request) {
        if (request.method.equals("GET") && request.path.startsWith("consent/")) {
            return true; // the page's address, which the web view loads relative resources from
        }
        String timestamp = request.headers.get("x-timestamp");
        return apiKey.equals(request.headers.get("x-api-key")) && timestamp != null
                && hmacHex(apiSecret, timestamp + ";" + request.path).equals(request.headers.get("x-signature"));
    }

    private static String hmacHex(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // endregion

    private static JsonObject load(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static File dataDir() throws IOException {
        String property = System.getProperty("geodataserver.data");
        if (property != null) return new File(property);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/geodataserver/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IOException("stubs/geodataserver/data not found from " + System.getProperty("user.dir"));
    }

    /** Runs the server until stopped: GeoDataServer [apiKey apiSecret [port]]. */
    public static void main(String[] args) throws Exception {
        String key = args.length > 0 ? args[0] : "demo-key";
        String secret = args.length > 1 ? args[1] : "demo-secret";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        GeoDataServer server = start(key, secret, port);
        System.out.println("geodata " + server.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /** Writes IAB TCF v2 consent strings (core segment) for the page's purposes and vendors. */
    static final class TcfEncoder {
        private final StringBuilder bits = new StringBuilder();

        static String encode(JsonObject page, boolean consent) {
            TcfEncoder encoder = new TcfEncoder();
            long deciseconds = System.currentTimeMillis() / 100;
            encoder.put(2, 6);                               // version
            encoder.put(deciseconds, 36);                    // created
            encoder.put(deciseconds, 36);                    // last updated
            encoder.put(page.get("cmp_id").getAsInt(), 12);  // CMP id
            encoder.put(1, 12);                              // CMP version
            encoder.put(1, 6);                               // consent screen
            encoder.putLetters("EN");
            encoder.put(1, 12);                              // vendor list version
            encoder.put(2, 6);                               // policy version
            encoder.put(1, 1);                               // service specific
            encoder.put(0, 1);                               // non-standard texts
            encoder.putField(consent ? ids(page.getAsJsonArray("special_features")) : new ArrayList<>(), 12);
            List<Integer> purposes = consent ? ids(page.getAsJsonArray("purposes")) : new ArrayList<>();
            encoder.putField(purposes, 24);                  // purpose consents
            encoder.putField(purposes, 24);                  // purpose legitimate interests
            encoder.put(0, 1);                               // purpose one treatment
            encoder.putLetters("FR");
            List<Integer> vendors = consent ? ids(page.getAsJsonArray("vendors")) : new ArrayList<>();
            encoder.putVendors(vendors);                     // vendor consents
            encoder.putVendors(vendors);                     // vendor legitimate interests
            encoder.put(0, 12);                              // no publisher restriction
            return encoder.toBase64();
        }

        private static List<Integer> ids(JsonArray array) {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement element : array) {
                if (element.isJsonPrimitive()) {
                    ids.add(element.getAsInt());
                } else if (element.getAsJsonObject().has("iab_id")) {
                    ids.add(element.getAsJsonObject().get("iab_id").getAsInt());
                }
            }
            return ids;
        }

        private void put(long value, int length) {
            for (int i = length - 1; i >= 0; i--) {
                bits.append(((value >> i) & 1) == 1 ? '1' : '0');
            }
        }

        private void putLetters(String letters) {
            put(letters.charAt(0) - 'A', 6);
            put(letters.charAt(1) - 'A', 6);
        }

        private void putField(List<Integer> ids, int length) {
            for (int id = 1; id <= length; id++) {
                bits.append(ids.contains(id) ? '1' : '0');
            }
        }

        /** Max vendor id, then a bit field. */
        private void putVendors(List<Integer> ids) {
            int max = ids.isEmpty() ? 0 : Collections.max(ids);
            put(max, 16);
            put(0, 1);
            putField(ids, max);
        }

        private String toBase64() {
            while (bits.length() % 8 != 0) {
                bits.append('0');
            }
            byte[] bytes = new byte[bits.length() / 8];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
            }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
    }
}
