/*
 * Replacement for the search service of com.garvetor.search (MTPUrlConf's base URL, and the
 * com.garvetor.android.geocoding one):
 *   GET /recoa/rMob/3/{authKey}/{lang}?query&highlight&favCountry&nb  address completion:
 *       {"content":[{"cs":full line,"rv":name,"hl":[[start,length]]}]}, the towns whose name, a
 *       word of it or postcode starts with the query
 *   GET /geocoding/geocode/2/{authKey}/{lang}?query&country&favCountry  geocoding: the towns named
 *       by the query (or the town of a street address's postcode and name),
 *       {"content":[count,[[id,type,lon,lat,zoom,address,city,country,ambiguity,zipcode,
 *       significance],…]]}
 *   GET /geocoding/rgeocode/2/{authKey}/{lon}:{lat}  reverse geocoding: the nearest town within
 *       50 km, in the same shape; none gives count 0 and an empty list
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public final class SearchServer extends StubServer {

    static final double REVERSE_MAX_DISTANCE = 50000;
    static final int LOCATION_TYPE_CITY = 0;

    private final GeoData geo;

    SearchServer(GeoData geo) {
        super("search");
        this.geo = geo;
        route("GET", "/recoa/rMob/3/([^/]*)/([^/]+)", this::completion);
        route("GET", "/geocoding/geocode/2/([^/]*)/([^/]+)", this::geocode);
        route("GET", "/geocoding/rgeocode/2/([^/]*)/([^/:]+):([^/]+)", this::reverse);
    }

    private static Reply badKey(String key) {
        return key == null || key.isEmpty() || key.equals("null") ? error(403, 403, "Invalid authKey") : null;
    }

    private Reply completion(Request r) {
        Reply bad = badKey(r.group(1));
        if (bad != null) return bad;
        String query = r.param("query");
        if (query == null || query.trim().isEmpty()) throw new BadRequest(400, "query is missing");
        int nb = parseInt(r.param("nb"), 20);
        boolean highlight = "true".equals(r.param("highlight"));
        String typed = GeoData.fold(query.trim());
        JsonArray content = new JsonArray();
        for (GeoData.Town town : geo.matching(query, false)) {
            if (content.size() >= nb) break;
            JsonObject item = new JsonObject();
            String line = town.fullLine();
            item.addProperty("cs", line);
            item.addProperty("rv", town.name);
            if (highlight) {
                JsonArray ranges = new JsonArray();
                String folded = GeoData.fold(line);
                int at = folded.startsWith(typed) ? 0 : folded.indexOf(typed);
                if (at >= 0) {
                    JsonArray range = new JsonArray();
                    range.add(at);
                    range.add(typed.length());
                    ranges.add(range);
                }
                item.add("hl", ranges);
            } else {
                item.add("hl", JsonNull.INSTANCE);
            }
            content.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private Reply geocode(Request r) {
        Reply bad = badKey(r.group(1));
        if (bad != null) return bad;
        String query = r.param("query");
        if (query == null || query.trim().isEmpty()) throw new BadRequest(400, "query is missing");
        String country = r.param("country");
        List<GeoData.Town> towns = geo.matching(query, true);
        if (towns.isEmpty()) towns = geo.matching(query, false);
        JsonArray locations = new JsonArray();
        for (GeoData.Town town : towns) {
            if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(town.country)) continue;
            locations.add(location(town, towns.size() > 1 ? town.region : null));
        }
        return content(locations);
    }

    private Reply reverse(Request r) {
        Reply bad = badKey(r.group(1));
        if (bad != null) return bad;
        double lon = parseDouble(r.group(2), "longitude");
        double lat = parseDouble(r.group(3), "latitude");
        JsonArray locations = new JsonArray();
        GeoData.Town town = geo.nearest(lat, lon, REVERSE_MAX_DISTANCE);
        if (town != null) locations.add(location(town, null));
        return content(locations);
    }

    private static Reply content(JsonArray locations) {
        JsonArray content = new JsonArray();
        content.add(locations.size());
        content.add(locations);
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private static JsonArray location(GeoData.Town town, String ambiguity) {
        JsonArray a = new JsonArray();
        a.add(town.id);
        a.add(LOCATION_TYPE_CITY);
        a.add(town.lon);
        a.add(town.lat);
        a.add(12);
        a.add(town.name);
        a.add(town.formattedCity());
        a.add(town.countryLabel);
        if (ambiguity == null) a.add(JsonNull.INSTANCE); else a.add(ambiguity);
        a.add(town.postcode);
        a.add(town.significance);
        return a;
    }
}
