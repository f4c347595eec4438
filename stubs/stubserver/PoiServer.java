/*
 * Replacement for the POI search service of com.telsavel.android.poi (PoiUrlProfile.poiBaseUrl):
 *   GET /apiw/poi/search/{accommodation|restaurant|tourism|parking|service|partner}
 *       ?language&auth_key&center={lon}:{lat}&dist={metres}&filter&limit&start&orderby
 *   answers {"hits":{"total":n,"hits":[{"_source":{"poi_id","subType","datasheet":{"DEFAULT":{…}}}}]}}
 *   with the POIs of data/pois.json of that category lying within dist of center, kept by the filter
 *   ("path eq v", "path in [a;b]", "path gt n", "path lt n", joined by AND, paths read in the
 *   datasheet then in _source), sorted by orderby ("path:asc|desc", comma-separated; nearest first
 *   without it), then paged by start and limit.
 *   GET /media/{name}.png and /page/{id}: the POIs' pictures (a plain placeholder) and web pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class PoiServer extends StubServer {

    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final GeoData geo;
    private final List<JsonObject> pois = new ArrayList<>();

    PoiServer(GeoData geo, JsonObject data) {
        super("poi");
        this.geo = geo;
        for (JsonElement e : data.getAsJsonArray("pois")) pois.add(e.getAsJsonObject());
        route("GET", "/apiw/poi/search/([^/]+)", this::search);
        route("GET", "/media/([^/]+)\\.png", r -> new Reply(200, "image/png", PLACEHOLDER_PNG));
        route("GET", "/page/([^/]+)", this::page);
    }

    private Reply search(Request r) {
        String key = r.param("auth_key");
        if (key == null || key.isEmpty() || key.equals("null")) return error(403, 403, "Invalid auth_key");
        String category = r.group(1);
        if (!category.matches("accommodation|restaurant|tourism|parking|service|partner")) {
            return error(404, 404, "Unknown category " + category);
        }
        String center = r.param("center");
        if (center == null || !center.contains(":")) throw new BadRequest(400, "center must be lon:lat");
        double lon = parseDouble(center.split(":")[0], "longitude");
        double lat = parseDouble(center.split(":")[1], "latitude");
        int dist = parseInt(r.param("dist"), 0);
        if (dist <= 0) throw new BadRequest(400, "dist must be positive");
        int start = parseInt(r.param("start"), 0);
        int limit = parseInt(r.param("limit"), 20);
        List<Filter> filters = Filter.parse(r.param("filter"));

        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject poi : pois) {
            if (!poi.get("category").getAsString().equals(category)) continue;
            double d = GeoData.distance(lat, lon, poi.get("lat").getAsDouble(), poi.get("lon").getAsDouble());
            if (d > dist) continue;
            JsonObject hit = hit(poi, d, r);
            boolean kept = true;
            for (Filter f : filters) kept &= f.accepts(hit);
            if (kept) hits.add(hit);
        }
        hits.sort(order(r.param("orderby")));

        JsonArray page = new JsonArray();
        for (int i = start; i < hits.size() && i < start + limit; i++) {
            JsonObject hit = hits.get(i).deepCopy();
            hit.remove("_distance");
            page.add(hit);
        }
        JsonObject inner = new JsonObject();
        inner.add("hits", page);
        inner.addProperty("total", hits.size());
        JsonObject root = new JsonObject();
        root.add("hits", inner);
        return json(root);
    }

    private JsonObject hit(JsonObject poi, double distance, Request r) {
        GeoData.Town town = geo.towns.get(poi.get("town").getAsString());
        String base = "http://" + r.header("Host");
        JsonObject datasheet = absolute(poi.getAsJsonObject("DEFAULT").deepCopy(), base).getAsJsonObject();
        JsonObject address = new JsonObject();
        String postcode = poi.get("postcode").getAsString();
        address.addProperty("formatedAddressLine", poi.get("street").getAsString());
        address.addProperty("formatedCityLine", postcode + " " + town.name);
        address.addProperty("countryCode", town.country);
        address.addProperty("countryName", town.countryLabel);
        address.addProperty("localityName", town.name);
        address.addProperty("postalCode", postcode);
        datasheet.add("address", address);
        JsonObject main = new JsonObject();
        main.addProperty("latitude", poi.get("lat").getAsDouble());
        main.addProperty("longitude", poi.get("lon").getAsDouble());
        JsonObject location = new JsonObject();
        location.add("main", main);
        datasheet.add("location", location);
        JsonObject sheets = new JsonObject();
        sheets.add("DEFAULT", datasheet);
        JsonObject source = new JsonObject();
        source.addProperty("poi_id", poi.get("id").getAsString());
        if (poi.has("subType")) source.add("subType", poi.get("subType"));
        if (poi.has("categoryCode")) source.add("category", poi.get("categoryCode"));
        source.add("datasheet", sheets);
        JsonObject hit = new JsonObject();
        hit.add("_source", source);
        hit.addProperty("_distance", distance);
        return hit;
    }

    /**
     * Links that begin with "/" point at this server; a hotel's referencePage stays a path of the
     * guide's site, which the app writes after the guide's address.
     */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().equals("referencePage")) entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** A value at a dotted path, read in the datasheet first, then in _source. */
    static JsonElement valueAt(JsonObject hit, String path) {
        JsonObject source = hit.getAsJsonObject("_source");
        JsonElement found = walk(source.getAsJsonObject("datasheet").get("DEFAULT"), path);
        return found != null ? found : walk(source, path);
    }

    private static JsonElement walk(JsonElement e, String path) {
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    private static Comparator<JsonObject> order(String orderby) {
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(h -> h.get("_distance").getAsDouble());
        if (orderby == null || orderby.isEmpty()) return byDistance;
        Comparator<JsonObject> order = null;
        for (String clause : orderby.split(",")) {
            String[] parts = clause.trim().split(":");
            String path = parts[0];
            boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
            Comparator<JsonObject> c = (a, b) -> {
                JsonElement x = valueAt(a, path);
                JsonElement y = valueAt(b, path);
                if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1; // missing values last
                int cmp = compare(x, y);
                return descending ? -cmp : cmp;
            };
            order = order == null ? c : order.thenComparing(c);
        }
        return order.thenComparing(byDistance);
    }

    static int compare(JsonElement x, JsonElement y) {
        if (x.isJsonPrimitive() && y.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
            return Double.compare(x.getAsDouble(), y.getAsDouble());
        }
        return x.getAsString().compareTo(y.getAsString());
    }

    /** One clause of the filter language: path op value. */
    static final class Filter {
        final String path;
        final String op;
        final List<String> values = new ArrayList<>();

        Filter(String path, String op, String value) {
            this.path = path;
            this.op = op;
            if (op.equals("in")) {
                String list = value.trim();
                if (!list.startsWith("[") || !list.endsWith("]")) throw new BadRequest(400, "Bad list: " + value);
                for (String v : list.substring(1, list.length() - 1).split(";")) {
                    if (!v.trim().isEmpty()) values.add(v.trim());
                }
            } else {
                values.add(value.trim());
            }
        }

        static List<Filter> parse(String filter) {
            List<Filter> filters = new ArrayList<>();
            if (filter == null || filter.trim().isEmpty()) return filters;
            for (String clause : filter.split(" AND ")) {
                String[] parts = clause.trim().split("\\s+", 3);
                if (parts.length != 3 || !parts[1].matches("eq|in|gt|lt|ge|le")) {
                    throw new BadRequest(400, "Bad filter clause: " + clause);
                }
                filters.add(new Filter(parts[0], parts[1], parts[2]));
            }
            return filters;
        }

        boolean accepts(JsonObject hit) {
            JsonElement value = valueAt(hit, path);
            if (value == null) return false;
            if (value.isJsonArray()) {
                for (JsonElement v : value.getAsJsonArray()) if (acceptsOne(v)) return true;
                return false;
            }
            return acceptsOne(value);
        }

        private boolean acceptsOne(JsonElement v) {
            if (!v.isJsonPrimitive()) return false;
            String text = v.getAsString();
            switch (op) {
                case "eq":
                case "in":
                    for (String wanted : values) {
                        if (text.equalsIgnoreCase(wanted)) return true;
                        if (v.getAsJsonPrimitive().isNumber() && isNumber(wanted) && v.getAsDouble() == Double.parseDouble(wanted)) return true;
                    }
                    return false;
                default:
                    if (!v.getAsJsonPrimitive().isNumber() || !isNumber(values.get(0))) return false;
                    double a = v.getAsDouble(), b = Double.parseDouble(values.get(0));
                    switch (op) {
                        case "gt": return a > b;
                        case "lt": return a < b;
                        case "ge": return a >= b;
                        default: return a <= b;
                    }
            }
        }

        private static boolean isNumber(String s) {
            try {
                Double.parseDouble(s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    private Reply page(Request r) {
        String id = r.group(1);
        for (JsonObject poi : pois) {
            if (poi.get("id").getAsString().equalsIgnoreCase(id)) {
                String name = poi.getAsJsonObject("DEFAULT").get("name").getAsString();
                return text(200, "text/html; charset=utf-8", "<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>" + poi.get("street").getAsString() + "</p></body></html>");
            }
        }
        return text(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
    }
}
