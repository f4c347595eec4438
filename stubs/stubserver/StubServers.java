/*
 * Replacement servers for the app's HTTP services (routes, search, POIs, traffic, partners, fuel
 * data, account, and a collector for tracking pixels and analytics hits). This is their one entry
 * point: start() starts them all on localhost, each on its own port, and the getters give each one's
 * base URL for the app's own URL settings. main() starts them and prints the base URLs:
 *
 *   java -cp <class path> stubserver.StubServers [first port]
 *
 * or with -Dstubserver.port=<first port>. With no port each server takes a free one. The data files are read from stubs/stubserver/data
 * (found from the working directory up), or from the folder that -Dstubserver.data names.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServers {

    private final List<StubServer> servers = new ArrayList<>();
    public final ItineraryServer itinerary;
    public final SearchServer search;
    public final PoiServer poi;
    public final TrafficServer traffic;
    public final PartnerServer partner;
    public final FuelDataServer fuelData;
    public final AccountServer account;
    public final CollectorServer collector;
    public final MapStyleServer mapStyle;

    private StubServers(File dataDir) throws IOException {
        GeoData geo = new GeoData(load(dataDir, "towns.json"), load(dataDir, "roads.json"));
        JsonObject fuel = load(dataDir, "fuel.json");
        JsonObject traffic = load(dataDir, "traffic.json");
        collector = add(new CollectorServer());
        itinerary = add(new ItineraryServer(geo, fuel, traffic));
        search = add(new SearchServer(geo));
        poi = add(new PoiServer(geo, load(dataDir, "pois.json")));
        this.traffic = add(new TrafficServer(traffic));
        // the older POI SDK asks its traffic PODs on the host of its POI areas
        poi.route("GET", "/apir/1/POD\\.json2/([^/]+)", this.traffic::pod);
        partner = add(new PartnerServer(load(dataDir, "partners.json"), load(dataDir, "safety.json"), collector));
        fuelData = add(new FuelDataServer(fuel));
        account = add(new AccountServer(geo, load(dataDir, "vehicles.json")));
        mapStyle = add(new MapStyleServer(load(dataDir, "styles.json")));
    }

    private <T extends StubServer> T add(T server) {
        servers.add(server);
        return server;
    }

    /** Starts every server on a free port of localhost. */
    public static StubServers start() throws IOException {
        return start(0);
    }

    /** Starts every server; a first port above 0 gives them consecutive ports from it. */
    public static StubServers start(int firstPort) throws IOException {
        StubServers all = new StubServers(dataDir());
        int port = firstPort;
        for (StubServer server : all.servers) {
            server.start(port);
            if (port > 0) port++;
        }
        return all;
    }

    public void stop() {
        for (StubServer server : servers) server.stop();
    }

    /** Each server's name and base URL, in start order. */
    public Map<String, String> baseUrls() {
        Map<String, String> urls = new LinkedHashMap<>();
        for (StubServer server : servers) urls.put(server.name(), server.baseUrl());
        return urls;
    }

    public List<StubServer> all() {
        return new ArrayList<>(servers);
    }

    static JsonObject load(File dir, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static File dataDir() throws IOException {
        String property = System.getProperty("stubserver.data");
        if (property != null) return new File(property);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/stubserver/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IOException("stubs/stubserver/data not found from " + System.getProperty("user.dir"));
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("stubserver.port", "0");
        StubServers servers = start(Integer.parseInt(port));
        servers.baseUrls().forEach((name, url) -> System.out.println(name + " " + url));
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        Thread.currentThread().join();
    }
}
