/*
 * Replacement for the traffic POI service of com.telsavel.android.poi (PoiUrlProfile.trafficBaseUrl):
 *   GET /apir/1/POD.json2/{westLon}:{northLat}:{eastLon}:{southLat}?lg&authKey&zoomLevel&param=MSGEVT_MOB[_n]…
 *   answers {"res":[{"b","r","databaseId","id","desc","productId","coords":{"lat","lon"},"p"}]} with
 *   the events of data/traffic.json inside the rectangle, shown at that zoom, and of the categories
 *   asked (MSGEVT_MOB alone: all of them); p is the event's picture id (102 to 125), which the app draws.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class TrafficServer extends StubServer {

    private final JsonArray events;

    TrafficServer(JsonObject traffic) {
        super("traffic");
        events = traffic.getAsJsonArray("events");
        route("GET", "/apir/1/POD\\.json2/([^/]+)", this::pod);
    }

    Reply pod(Request r) {
        String key = r.param("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) return error(403, 403, "Invalid authKey");
        Box box = new Box(r.group(1));
        int zoom = parseInt(r.param("zoomLevel"), 20);
        Set<Integer> categories = new HashSet<>();
        boolean all = false;
        String param = r.param("param");
        if (param == null) throw new BadRequest(400, "param is missing");
        for (String p : param.split(",")) {
            if (p.equals("MSGEVT_MOB")) all = true;
            else if (p.startsWith("MSGEVT_MOB_")) categories.add(parseInt(p.substring("MSGEVT_MOB_".length()), -1));
            else throw new BadRequest(400, "Unknown param " + p);
        }
        JsonArray res = new JsonArray();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            double lat = event.get("lat").getAsDouble();
            double lon = event.get("lon").getAsDouble();
            if (!box.contains(lat, lon)) continue;
            if (zoom < event.get("minZoom").getAsInt()) continue;
            int category = event.get("category").getAsInt();
            if (!all && !categories.contains(category)) continue;
            JsonObject out = new JsonObject();
            out.add("b", event.get("bearing"));
            out.add("r", event.get("road"));
            out.add("databaseId", event.get("databaseId"));
            out.add("id", event.get("id"));
            out.add("desc", event.get("desc"));
            out.add("productId", event.get("productId"));
            JsonObject coords = new JsonObject();
            coords.addProperty("lat", lat);
            coords.addProperty("lon", lon);
            out.add("coords", coords);
            out.add("p", event.get("picto"));
            res.add(out);
        }
        JsonObject root = new JsonObject();
        root.add("res", res);
        return json(root);
    }
}
