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
 * and the same POIs to the older MPM POI API of com.garvetor.poi (MTPPoiManager's poiCrit and apir
 * base URLs, both this server's /apir):
 *   GET /apir/10/PoiCrit.json2/{lon:lat:lon:lat}?authKey&zoomLevel&param={type}||[[A|]provider eq p[ or …]|
 *       [filter-path op value|…]][db|source:criteria|][env:e|] (one param a type)
 *   answers {"res":[{"id","databaseId","desc","param","coords":{"longitude","latitude"}}]}: the POIs
 *   of the types asked (HOTMPMVM hotels, RESMPMVM restaurants, TOUMPMVM sights, PSPRK parkings, PSSTS
 *   fuel stations, a partner's provider its ad-in-map POIs) that lie in the rectangle, come from one
 *   of the providers named and pass the filters (eq, ne, gt, lt on a datasheet path);
 *   GET /apir/2/POI.json2/{poiId}/{lang}?authKey&source&field=a;b;…
 *   answers {"poiList":[{"id","datasheets":[{…}]}]}: the POI's MPM datasheet (name, latitude,
 *   longitude, formated_address_line, formated_city_line, address {city, country}, provider, web,
 *   currency, chain (a fuel station's brand), hotel_stars, michelin_stars, bib_gourmand, millesime,
 *   price_min_gm21, price_max_gm21, subTypeLabel, sous_typo_id), cut down to the fields asked; an
 *   unknown POI answers an error;
 *   GET /apir/1/POD.json2/…: the traffic server's traffic PODs (StubServers routes them here).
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
        route("GET", "/apir/10/PoiCrit\\.json2/([^/]+)", this::mpmArea);
        route("GET", "/apir/2/POI\\.json2/([^/]+)/([^/]+)", this::mpmDetails);
    }

    private static final Map<String, String> MPM_TYPES = Map.of(
            "accommodation", "HOTMPMVM", "restaurant", "RESMPMVM", "tourism", "TOUMPMVM",
            "parking", "PSPRK", "service", "PSSTS");

    /** The MPM type of a POI: its category's, or for a partner its provider. */
    private static String mpmType(JsonObject poi) {
        String category = poi.get("category").getAsString();
        return MPM_TYPES.getOrDefault(category, poi.getAsJsonObject("DEFAULT").has("provider")
                ? poi.getAsJsonObject("DEFAULT").get("provider").getAsString() : category);
    }

    private Reply mpmArea(Request r) {
        String key = r.param("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) return error(403, 403, "Invalid authKey");
        Box box = new Box(r.group(1));
        String params = r.param("param");
        if (params == null || params.isEmpty()) throw new BadRequest(400, "param is missing");
        JsonArray res = new JsonArray();
        for (String param : params.split(",")) {
            String[] parts = param.split("\\|", -1);
            if (parts.length < 2 || !parts[1].isEmpty()) throw new BadRequest(400, "Bad param: " + param);
            String type = parts[0];
            List<String> providers = new ArrayList<>();
            List<String[]> filters = new ArrayList<>();
            for (int i = 2; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.isEmpty() || part.equals("A") || part.matches("(db|source|env):.*")) continue;
                if (part.startsWith("provider eq ")) {
                    for (String p : part.split(" or ")) providers.add(p.trim().substring("provider eq ".length()));
                } else {
                    String[] f = part.split("\\s+", 3);
                    if (f.length != 3 || !f[1].matches("eq|ne|gt|lt")) throw new BadRequest(400, "Bad filter: " + part);
                    filters.add(f);
                }
            }
            for (JsonObject poi : pois) {
                if (!mpmType(poi).equals(type)) continue;
                double lat = poi.get("lat").getAsDouble(), lon = poi.get("lon").getAsDouble();
                if (!box.contains(lat, lon)) continue;
                JsonObject sheet = poi.getAsJsonObject("DEFAULT");
                if (!providers.isEmpty() && !(sheet.has("provider") && providers.contains(sheet.get("provider").getAsString()))) continue;
                boolean kept = true;
                for (String[] f : filters) kept &= mpmFilter(walk(sheet, f[0]), f[1], f[2]);
                if (!kept) continue;
                JsonObject out = new JsonObject();
                out.addProperty("id", poi.get("id").getAsString());
                out.addProperty("databaseId", "MPM" + poi.get("category").getAsString().toUpperCase());
                out.addProperty("desc", sheet.get("name").getAsString());
                out.addProperty("param", type);
                JsonObject coords = new JsonObject();
                coords.addProperty("longitude", lon);
                coords.addProperty("latitude", lat);
                out.add("coords", coords);
                res.add(out);
            }
        }
        JsonObject root = new JsonObject();
        root.add("res", res);
        return json(root);
    }

    private static boolean mpmFilter(JsonElement value, String op, String wanted) {
        if (value == null || !value.isJsonPrimitive()) return false;
        boolean numbers = value.getAsJsonPrimitive().isNumber() && wanted.matches("-?[0-9.]+");
        int cmp = numbers ? Double.compare(value.getAsDouble(), Double.parseDouble(wanted))
                : value.getAsString().compareToIgnoreCase(wanted);
        switch (op) {
            case "eq": return cmp == 0;
            case "ne": return cmp != 0;
            case "gt": return cmp > 0;
            default: return cmp < 0;
        }
    }

    private Reply mpmDetails(Request r) {
        String key = r.param("authKey");
        if (key == null || key.isEmpty() || key.equals("null")) return error(403, 403, "Invalid authKey");
        JsonObject poi = null;
        for (JsonObject p : pois) if (p.get("id").getAsString().equals(r.group(1))) poi = p;
        if (poi == null) return error(404, 404, "Unknown POI " + r.group(1));
        GeoData.Town town = geo.towns.get(poi.get("town").getAsString());
        JsonObject sheet = poi.getAsJsonObject("DEFAULT");
        JsonObject ds = new JsonObject();
        ds.add("name", sheet.get("name"));
        ds.add("latitude", poi.get("lat"));
        ds.add("longitude", poi.get("lon"));
        ds.add("formated_address_line", poi.get("street"));
        ds.addProperty("formated_city_line", poi.get("postcode").getAsString() + " " + town.name);
        JsonObject address = new JsonObject();
        address.addProperty("city", town.name);
        address.addProperty("country", town.country);
        ds.add("address", address);
        copy(sheet, "provider", ds, "provider");
        copy(sheet, "currency", ds, "currency");
        JsonElement web = walk(sheet, "web");
        if (web != null) ds.addProperty("web", web.getAsString().startsWith("/") ? "http://" + r.header("Host") + web.getAsString() : web.getAsString());
        copy(sheet, "brand", ds, "chain");
        copy(sheet, "awards.other.stars", ds, "hotel_stars");
        copy(sheet, "awards.Michelin.stars", ds, "michelin_stars");
        copy(sheet, "awards.Michelin.millesime", ds, "millesime");
        JsonElement bib = walk(sheet, "awards.Michelin.BibGourmand");
        if (bib != null) ds.addProperty("bib_gourmand", bib.getAsBoolean() ? 1 : 0);
        copy(sheet, poi.get("category").getAsString().equals("accommodation") ? "rooms.pricemin" : "meals.pricemin", ds, "price_min_gm21");
        copy(sheet, poi.get("category").getAsString().equals("accommodation") ? "rooms.pricemax" : "meals.pricemax", ds, "price_max_gm21");
        if (poi.has("subType")) {
            ds.add("subTypeLabel", poi.get("subType"));
            ds.add("sous_typo_id", poi.get("subType"));
        }
        String fields = r.param("field");
        if (fields != null && !fields.isEmpty()) {
            List<String> asked = List.of(fields.split(";"));
            for (String name : new ArrayList<>(ds.keySet())) if (!asked.contains(name)) ds.remove(name);
        }
        JsonArray datasheets = new JsonArray();
        datasheets.add(ds);
        JsonObject item = new JsonObject();
        item.addProperty("id", poi.get("id").getAsString());
        item.add("datasheets", datasheets);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject root = new JsonObject();
        root.add("poiList", list);
        return json(root);
    }

    private static void copy(JsonObject from, String path, JsonObject to, String name) {
        JsonElement value = walk(from, path);
        if (value != null) to.add(name, value);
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
