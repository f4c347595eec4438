/*
 * Replacement for the front server of libvmapiclient (the host in APIURL.defaultUrlBase, reached over
 * https), answering the paths its APIFront* requests build:
 *   GET /geocoding/geocode/2/{authKey}/{lg}?query&country      {"content":[n,[[id,type,lon,lat,zoom,
 *        address,city,country,ambiguity,zip],…]]}: the streets and towns that the query names
 *   GET /recoa/rMob/3/{authKey}/{lg}?query&nb&highlight&favCountry   {"content":[{"cs","hl":[[start,length]]},…]}
 *   GET /pod/find/3/{authKey}/{lg}/{lon:lat:lon:lat}/{zoom}?db=REST&db=HOT…   {"content":[{"databaseId","id",
 *        "productId","pictoId","desc","coords":{"lon","lat"}},…]}: the POIs of the box in the databases asked;
 *        those of one database within GROUP_PIXELS of the first at the zoom asked make one group POD (its
 *        group database, no id, its count as desc, their mean position)
 *   GET /poi/{productId}:{poiId}/{lg}     [id,product,lg,name,lon,lat,address,city,phone,meta1,meta4,meta6,
 *        meta7,meta14,meta15]
 *   GET /poi/findPoi/2/{authKey}/{lg}/{productId}/{lon}:{lat}?nb&sidx   {"content":[[id,product,…],…]}: the
 *        POIs of the product, nearest first, nb of them from index sidx
 *   GET /iti/3/{authKey}/{lg}/{header:geom|geom|roadsheet}/{vehicle}/{itineraryType}/{1:e:lon:lat,…}?multipleIti
 *        &itiIdx&avoidTolls&favMotorways…  summaries and trace, trace alone, or the road sheet of itinerary itiIdx
 * An empty or missing key, an unknown POI or a step far from every town answer {"error":{"code","message"}}.
 */
package oldserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FrontServer extends OldServer {

    static final int ERROR_KEY = 403;
    static final int ERROR_NOT_FOUND = 404;
    static final int ERROR_NO_ROUTE = 1002;
    /** A step farther than this from every town is not on the map. */
    static final double STEP_SNAP_DISTANCE = 30000;
    /** POIs of one database closer than this on the map (in pixels at the zoom asked) make one group POD. */
    static final int GROUP_PIXELS = 64;
    /** The number of zoom level ranges that the app reads from a trace (its itinerary requests ask 18). */
    static final int LEVELS = 18;
    /** The map's lowest zoom (AppMapView's). */
    static final int MIN_ZOOM = 4;

    private final OldGeo geo;

    FrontServer(OldGeo geo) {
        super("front");
        this.geo = geo;
        route("GET", "/geocoding/geocode/2/([^/]*)/([^/]+)", this::geocode);
        route("GET", "/recoa/rMob/3/([^/]*)/([^/]+)", this::completion);
        route("GET", "/pod/find/3/([^/]*)/([^/]+)/([^/:]+):([^/:]+):([^/:]+):([^/:]+)/(\\d+)", this::pods);
        route("GET", "/poi/([^/:]+):([^/]+)/([^/]+)", this::poi);
        route("GET", "/poi/findPoi/2/([^/]*)/([^/]+)/([^/]+)/([^/:]+):([^/:]+)", this::findPoi);
        route("GET", "/iti/3/([^/]*)/([^/]+)/([^/]+)/(\\d+)/(\\d+)/([^/]+)", this::itinerary);
    }

    static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return json(root);
    }

    private static boolean badKey(String key) {
        return key == null || key.isEmpty() || key.equals("null");
    }

    private Reply geocode(Request r) {
        if (badKey(r.group(1))) return error(ERROR_KEY, "Invalid key");
        JsonArray locations = new JsonArray();
        List<OldGeo.Place> places = geo.geocode(r.param("query") == null ? "" : r.param("query"));
        for (OldGeo.Place place : places) {
            JsonArray l = new JsonArray();
            l.add(place.town.id + (place.isAddress() ? "-" + OldGeo.fold(place.street).replace(' ', '-') + "-" + place.number : ""));
            l.add(place.isAddress() ? 3 : 0);
            l.add(place.lon());
            l.add(place.lat());
            l.add(place.isAddress() ? 16 : 12);
            l.add(place.addressLine());
            l.add(place.town.cityLine());
            l.add(place.town.countryLabel);
            // the ambiguity: what tells the places of one answer apart (none for a single place)
            l.add(places.size() > 1 ? (place.isAddress() ? place.addressLine() + ", " : "")
                    + place.town.cityLine() + ", " + place.town.region : "");
            l.add(place.town.postcode);
            locations.add(l);
        }
        JsonArray content = new JsonArray();
        content.add(locations.size());
        content.add(locations);
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private Reply completion(Request r) {
        if (badKey(r.group(1))) return error(ERROR_KEY, "Invalid key");
        int nb = r.param("nb") != null ? Integer.parseInt(r.param("nb")) : 10;
        boolean highlight = "true".equals(r.param("highlight"));
        JsonArray content = new JsonArray();
        for (OldGeo.Completion c : geo.complete(r.param("query") == null ? "" : r.param("query"), nb)) {
            JsonObject item = new JsonObject();
            item.addProperty("cs", c.line);
            if (highlight) {
                JsonArray range = new JsonArray();
                range.add(c.start);
                range.add(c.length);
                JsonArray hl = new JsonArray();
                hl.add(range);
                item.add("hl", hl);
            } else {
                item.add("hl", null);
            }
            content.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    /** The database ids of the db codes a POD request sends. */
    private static List<String> databases(List<String> codes) {
        List<String> dbs = new ArrayList<>();
        for (String code : codes) {
            switch (code) {
                case "REST": dbs.add("RESGR"); break;
                case "HOT": dbs.add("HOTGR"); break;
                case "GV": dbs.add("TOUGV"); break;
                case "PRK": dbs.add("SERPRK"); break;
                case "STS": dbs.add("SERSTS"); break;
                case "EVT": dbs.add("MSGEVT"); break;
                default: break;
            }
        }
        return dbs;
    }

    /** The group database of each POI database (parkings' groups keep theirs, with no id). */
    private static final Map<String, String> GROUPS = new LinkedHashMap<>();
    static {
        GROUPS.put("RESGR", "MOBREST");
        GROUPS.put("HOTGR", "MOBHOTEL");
        GROUPS.put("TOUGV", "MOBTOURGV");
        GROUPS.put("SERSTS", "MOBSTS");
        GROUPS.put("SERPRK", "SERPRK");
    }

    private Reply pods(Request r) {
        if (badKey(r.group(1))) return error(ERROR_KEY, "Invalid key");
        double west = Double.parseDouble(r.group(3)), north = Double.parseDouble(r.group(4));
        double east = Double.parseDouble(r.group(5)), south = Double.parseDouble(r.group(6));
        // each POI joins the first one of its database that lies within GROUP_PIXELS on the map at the zoom asked
        double reach = GROUP_PIXELS * MapServer.psp(Integer.parseInt(r.group(7)));
        List<List<OldGeo.Poi>> groups = new ArrayList<>();
        for (OldGeo.Poi poi : geo.poisIn(Math.max(north, south), Math.min(west, east), Math.min(north, south),
                Math.max(west, east), databases(r.params("db")))) {
            List<OldGeo.Poi> near = null;
            for (List<OldGeo.Poi> g : groups) {
                OldGeo.Poi first = g.get(0);
                if (near == null && GROUPS.containsKey(poi.db) && first.db.equals(poi.db) && Math.hypot(
                        MapServer.x(first.lon) - MapServer.x(poi.lon), MapServer.y(first.lat) - MapServer.y(poi.lat)) < reach) near = g;
            }
            if (near == null) groups.add(near = new ArrayList<>());
            near.add(poi);
        }
        JsonArray content = new JsonArray();
        for (List<OldGeo.Poi> pois : groups) {
            OldGeo.Poi poi = pois.get(0);
            boolean grouped = pois.size() > 1;
            double lon = 0, lat = 0;
            for (OldGeo.Poi p : pois) {
                lon += p.lon / pois.size();
                lat += p.lat / pois.size();
            }
            JsonObject pod = new JsonObject();
            pod.addProperty("databaseId", grouped ? GROUPS.get(poi.db) : poi.db);
            pod.addProperty("id", grouped ? "" : poi.id);
            if (poi.productId != null) pod.addProperty("productId", poi.productId);
            pod.addProperty("pictoId", poi.pictoId);
            pod.addProperty("desc", grouped ? String.valueOf(pois.size()) : poi.name + "\n" + poi.address + ", " + poi.town.cityLine());
            JsonObject coords = new JsonObject();
            coords.addProperty("lon", lon);
            coords.addProperty("lat", lat);
            pod.add("coords", coords);
            content.add(pod);
        }
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private Reply poi(Request r) {
        OldGeo.Poi poi = geo.poi(r.group(1), r.group(2));
        if (poi == null) return error(ERROR_NOT_FOUND, "Unknown POI " + r.group(1) + ":" + r.group(2));
        return json(poiArray(poi, r.group(3)));
    }

    private Reply findPoi(Request r) {
        if (badKey(r.group(1))) return error(ERROR_KEY, "Invalid key");
        double lon = Double.parseDouble(r.group(4)), lat = Double.parseDouble(r.group(5));
        List<OldGeo.Poi> found = new ArrayList<>();
        for (OldGeo.Poi poi : geo.pois) if (r.group(3).equals(poi.productId)) found.add(poi);
        found.sort(Comparator.comparingDouble(p -> OldGeo.distance(lat, lon, p.lat, p.lon)));
        int from = Math.min(found.size(), Math.max(0, r.param("sidx") != null ? Integer.parseInt(r.param("sidx")) : 0));
        int nb = r.param("nb") != null ? Integer.parseInt(r.param("nb")) : found.size();
        JsonArray content = new JsonArray();
        for (OldGeo.Poi poi : found.subList(from, Math.min(found.size(), from + Math.max(0, nb)))) {
            content.add(poiArray(poi, r.group(2)));
        }
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private static JsonArray poiArray(OldGeo.Poi poi, String lg) {
        JsonArray a = new JsonArray();
        a.add(poi.id);
        a.add(poi.productId);
        a.add(lg);
        a.add(poi.name);
        a.add(poi.lon);
        a.add(poi.lat);
        a.add(poi.address);
        a.add(poi.town.cityLine());
        a.add(poi.phone);
        for (int meta : poi.metas) a.add(meta);
        return a;
    }

    /** One computed itinerary: its stops and its legs. */
    private static final class Route {
        final List<OldGeo.Town> stops;
        final List<OldGeo.Leg> legs;

        Route(List<OldGeo.Town> stops, List<OldGeo.Leg> legs) {
            this.stops = stops;
            this.legs = legs;
        }

        double length() {
            double d = 0;
            for (OldGeo.Leg leg : legs) d += leg.road.length;
            return d;
        }

        double seconds() {
            double s = 0;
            for (OldGeo.Leg leg : legs) s += leg.road.seconds();
            return s;
        }
    }

    private Reply itinerary(Request r) {
        if (badKey(r.group(1))) return error(ERROR_KEY, "Invalid key");
        String requestType = r.group(3);
        int itineraryType = Integer.parseInt(r.group(5));
        List<OldGeo.Town> stops = new ArrayList<>();
        for (String step : r.group(6).split(",")) {
            String[] p = step.split(":");
            double lon = Double.parseDouble(p[2]), lat = Double.parseDouble(p[3]);
            OldGeo.Town town = geo.nearestTown(lat, lon);
            if (OldGeo.distance(lat, lon, town.lat, town.lon) > STEP_SNAP_DISTANCE) {
                return error(ERROR_NO_ROUTE, "No road near " + lat + "," + lon);
            }
            stops.add(town);
        }
        boolean avoidTolls = "true".equals(r.param("avoidTolls"));
        boolean favMotorways = "true".equals(r.param("favMotorways"));
        // The asked type first; with two steps and multipleIti, the shortest as an alternative.
        List<Integer> types = new ArrayList<>(Arrays.asList(itineraryType));
        if ("true".equals(r.param("multipleIti")) && itineraryType != 2) types.add(2);
        List<Route> routes = new ArrayList<>();
        for (int type : types) {
            OldGeo.Criteria criteria = new OldGeo.Criteria();
            criteria.itineraryType = type;
            criteria.avoidTolls = avoidTolls;
            criteria.favourMotorways = favMotorways;
            List<OldGeo.Leg> legs = new ArrayList<>();
            for (int i = 0; i + 1 < stops.size(); i++) {
                List<OldGeo.Leg> part = geo.path(stops.get(i), stops.get(i + 1), criteria);
                if (part == null) return error(ERROR_NO_ROUTE, "No route from " + stops.get(i).name + " to " + stops.get(i + 1).name);
                legs.addAll(part);
            }
            Route route = new Route(stops, legs);
            if (routes.isEmpty() || !sameLegs(routes.get(0), route)) routes.add(route);
        }
        int index = r.param("itiIdx") != null ? Integer.parseInt(r.param("itiIdx")) : 0;
        if (index < 0 || index >= routes.size()) return error(ERROR_NOT_FOUND, "No itinerary " + index);
        Route selected = routes.get(index);

        JsonArray content = new JsonArray();
        if (requestType.equals("roadsheet")) {
            JsonObject root = new JsonObject();
            root.add("content", roadsheet(selected));
            return json(root);
        }
        if (requestType.equals("header:geom")) {
            content.add(routes.size());
            content.add(stops.size());
            content.add(index);
            JsonArray summaries = new JsonArray();
            for (int i = 0; i < routes.size(); i++) summaries.add(summary(i, routes.get(i)));
            content.add(summaries);
        } else if (!requestType.equals("geom")) {
            return error(ERROR_NOT_FOUND, "Unknown information " + requestType);
        }
        addTrace(content, selected);
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    private static boolean sameLegs(Route a, Route b) {
        if (a.legs.size() != b.legs.size()) return false;
        for (int i = 0; i < a.legs.size(); i++) if (a.legs.get(i).road != b.legs.get(i).road) return false;
        return true;
    }

    /** [index, [names], distance, time, motorway distance and time, pleasant ones, driving ones, consumption, tolls, CCZ, traffic time]. */
    private static JsonArray summary(int index, Route route) {
        double motorwayLength = 0, motorwaySeconds = 0, toll = 0;
        JsonArray names = new JsonArray();
        for (OldGeo.Leg leg : route.legs) {
            if (leg.road.motorway) {
                motorwayLength += leg.road.length;
                motorwaySeconds += leg.road.seconds();
            }
            toll += leg.road.toll;
            boolean known = false;
            for (int i = 0; i < names.size(); i++) known |= names.get(i).getAsString().equals(leg.road.name);
            if (!known) names.add(leg.road.name);
        }
        JsonArray s = new JsonArray();
        s.add(index);
        s.add(names);
        s.add(route.length());
        s.add(Math.round(route.seconds()));
        s.add(motorwayLength);
        s.add(Math.round(motorwaySeconds));
        s.add(route.length() - motorwayLength);
        s.add(Math.round(route.seconds() - motorwaySeconds));
        s.add(route.length());
        s.add(Math.round(route.seconds()));
        // 7 litres every 100 km
        s.add(Math.round(route.length() * 0.00007 * 10) / 10.0);
        s.add(Math.round(toll * 10) / 10.0);
        s.add(0);
        s.add(Math.round(route.seconds()));
        return s;
    }

    /**
     * The trace (two marker characters, then the points), a zoom level range character a point, and the
     * distance from the start at each town passed, as pairs (distance in metres, point index).
     */
    private static void addTrace(JsonArray content, Route route) {
        List<double[]> points = new ArrayList<>();
        List<long[]> distances = new ArrayList<>();
        StringBuilder levels = new StringBuilder();
        double distance = 0;
        for (OldGeo.Leg leg : route.legs) {
            List<double[]> legPoints = leg.points();
            if (!points.isEmpty()) legPoints.remove(0);
            else distances.add(new long[]{0, 0});
            for (int i = 0; i < legPoints.size(); i++) {
                // the app draws a point where its range is at least LEVELS + 1 - LEVELS / 16 * zoom: towns
                // at every zoom, shape points from the map's lowest zoom
                levels.append((char) (63 + (points.isEmpty() || i == legPoints.size() - 1 ? LEVELS
                        : (int) Math.ceil(LEVELS + 1 - LEVELS / 16.0 * MIN_ZOOM))));
                points.add(legPoints.get(i));
            }
            distance += leg.road.length;
            distances.add(new long[]{Math.round(distance), points.size() - 1});
        }
        content.add("??" + OldGeo.encodePolyline(points));
        content.add(levels.toString());
        content.add(OldGeo.encodeIntegerPairs(distances));
    }

    /** One row a leg and one for the arrival: [instruction, road, distance from start (m), time from start (s)]. */
    private static JsonArray roadsheet(Route route) {
        JsonArray sheet = new JsonArray();
        double distance = 0, seconds = 0;
        for (int i = 0; i < route.legs.size(); i++) {
            OldGeo.Leg leg = route.legs.get(i);
            JsonArray row = new JsonArray();
            row.add((i == 0 ? "Leave " : "At ") + leg.start.name + (i == 0 ? " on " : ", take ") + leg.road.name
                    + " towards " + leg.end.name);
            row.add(leg.road.name);
            row.add(Math.round(distance));
            row.add(Math.round(seconds));
            sheet.add(row);
            distance += leg.road.length;
            seconds += leg.road.seconds();
        }
        JsonArray end = new JsonArray();
        end.add("Arrive at " + route.stops.get(route.stops.size() - 1).name);
        end.add("");
        end.add(Math.round(distance));
        end.add(Math.round(seconds));
        sheet.add(end);
        return sheet;
    }
}
