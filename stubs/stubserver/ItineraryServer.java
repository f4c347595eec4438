/*
 * Replacement for the route API that com.garvetor.android.itinerary builds its requests for
 * (MITProfile's APIM and APIR base URLs):
 *   GET /iti/9/{authKey}/{lang}/{requestType}/{vehicle}/{itineraryType}/{steps}?multipleIti&avoidTolls…
 *       requestType header:geom (summary and geometry of each itinerary), graphicguidance and
 *       trafficeventguidance (adds the guidance: manoeuvres and informations of itinerary itiIdx),
 *       roadsheet (a road sheet per itinerary); steps "1:e:{lon}:{lat}," …
 *   GET /apir/1/getAppData.json2?entity=fuel_price|navigation_configuration&lg&authKey
 *   GET /apir/3/navilibre.json2?authKey&lg&center={lon}:{lat}&cap&globalCap&itit  roaming (driving
 *       without a destination): {"tree":{"checkPointEltList":[informations],"branch":{…}}}, the
 *       roads ahead of the nearest town as a tree two roads deep, the branch that goes on in the
 *       heading (cap) marked as the continuity
 * The route is the best path over data/roads.json between the towns nearest the steps, for the
 * vehicle and itinerary type asked, with distance, duration, tolls, fuel cost and traffic delays.
 * Errors are {"error":{"code","message"}}: a step far from any town, no road allowed, all steps in
 * one town, a bad key.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ItineraryServer extends StubServer {

    /** A step farther than this from every town is an unknown place. */
    static final double STEP_SNAP_DISTANCE = 30000;
    static final int ERROR_UNKNOWN_PLACE = 1001;
    static final int ERROR_NO_ROUTE = 1002;
    static final int ERROR_SAME_PLACE = 1003;
    static final int ERROR_AUTH = 401;

    private final GeoData geo;
    private final JsonObject fuel;
    private final JsonArray trafficEvents;

    ItineraryServer(GeoData geo, JsonObject fuel, JsonObject traffic) {
        super("itinerary");
        this.geo = geo;
        this.fuel = fuel;
        this.trafficEvents = traffic.getAsJsonArray("events");
        route("GET", "/iti/9/([^/]*)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", this::itinerary);
        route("GET", "/apir/1/getAppData\\.json2", this::appData);
        route("GET", "/apir/3/navilibre\\.json2", this::roaming);
    }

    /** One computed itinerary. */
    static final class Itinerary {
        final int index;
        final List<GeoData.Town> stops;
        final List<GeoData.Leg> legs;

        Itinerary(int index, List<GeoData.Town> stops, List<GeoData.Leg> legs) {
            this.index = index;
            this.stops = stops;
            this.legs = legs;
        }
    }

    private Reply itinerary(Request r) {
        String authKey = r.group(1);
        if (authKey.isEmpty() || authKey.equals("null")) return error(200, ERROR_AUTH, "Invalid authKey");
        String requestType = r.group(3);
        int vehicleCode = parseInt(r.group(4), 0);
        int type = parseInt(r.group(5), 0);
        GeoData.Vehicle vehicle = new GeoData.Vehicle(vehicleCode, "true".equals(r.param("wCaravan")));

        List<GeoData.Town> stops = new ArrayList<>();
        String[] steps = r.group(6).split(",");
        for (int i = 0; i < steps.length; i++) {
            String[] parts = steps[i].split(":");
            if (parts.length != 4) throw new BadRequest(400, "Bad step: " + steps[i]);
            double lon = parseDouble(parts[2], "longitude");
            double lat = parseDouble(parts[3], "latitude");
            GeoData.Town town = geo.nearest(lat, lon, STEP_SNAP_DISTANCE);
            if (town == null) {
                return error(200, ERROR_UNKNOWN_PLACE, "No road found near step " + (i + 1) + " (" + lat + ", " + lon + ")");
            }
            stops.add(town);
        }
        if (stops.size() < 2) throw new BadRequest(400, "At least two steps are needed");

        GeoData.Criteria criteria = criteria(r, type, vehicleCode);
        List<Itinerary> itineraries = new ArrayList<>();
        List<GeoData.Leg> first = path(stops, vehicle, criteria, Collections.emptySet());
        if (first == null) return error(200, ERROR_NO_ROUTE, "No itinerary found for this vehicle and these options");
        if (first.isEmpty()) return error(200, ERROR_SAME_PLACE, "The steps are all at " + stops.get(0).name);
        itineraries.add(new Itinerary(0, stops, first));
        if ("true".equals(r.param("multipleIti")) && stops.size() == 2) {
            List<GeoData.Leg> alternative = alternative(stops, vehicle, criteria, first);
            if (alternative != null) itineraries.add(new Itinerary(1, stops, alternative));
        }

        boolean guidance = requestType.equals("graphicguidance") || requestType.equals("trafficeventguidance");
        boolean roadsheet = requestType.equals("roadsheet");
        int wanted = parseInt(r.param("itiIdx"), -1);
        String currency = r.param("currency") == null ? "EUR" : r.param("currency");
        JsonArray out = new JsonArray();
        for (Itinerary itinerary : itineraries) {
            if (wanted >= 0 && itinerary.index != wanted) continue;
            JsonObject o = new JsonObject();
            o.add("summary", summary(itinerary, vehicle, r, currency));
            o.add("geometry", geometry(itinerary));
            if (guidance) {
                int start = parseInt(r.param("startAbscissa"), 0);
                o.add("guidance", guidance(itinerary, vehicle, start, requestType.equals("trafficeventguidance")));
            }
            if (roadsheet) o.add("roadsheet", roadsheet(itinerary, vehicle));
            out.add(o);
        }
        if (out.size() == 0) return error(200, ERROR_NO_ROUTE, "No itinerary of index " + wanted);
        JsonObject root = new JsonObject();
        root.add("itineraries", out);
        return json(root);
    }

    private GeoData.Criteria criteria(Request r, int type, int vehicleCode) {
        double[] consumption = consumption(r.param("fuelConsump"));
        double fuelPrice = r.param("fuelCost") != null && !r.param("fuelCost").isEmpty()
                ? parseDouble(r.param("fuelCost"), "fuelCost")
                : fuel.getAsJsonObject("prices").getAsJsonObject("FRA").get(vehicleCode == 4 ? "gasoline" : "diesel").getAsDouble();
        return new GeoData.Criteria(type, "true".equals(r.param("avoidTolls")),
                "true".equals(r.param("avoidExpressWays")), fuelPrice, consumption[2]);
    }

    /** "city:road:highway" litres per 100 km, or the data's default. */
    private double[] consumption(String param) {
        JsonObject d = fuel.getAsJsonObject("defaultConsumption");
        double[] c = {d.get("city").getAsDouble(), d.get("road").getAsDouble(), d.get("highway").getAsDouble()};
        if (param != null && !param.isEmpty()) {
            String[] parts = param.split(":");
            for (int i = 0; i < 3 && i < parts.length; i++) {
                if (!parts[i].isEmpty() && !parts[i].equals("null")) c[i] = parseDouble(parts[i], "fuelConsump");
            }
        }
        return c;
    }

    private List<GeoData.Leg> path(List<GeoData.Town> stops, GeoData.Vehicle vehicle, GeoData.Criteria criteria, Set<GeoData.Road> banned) {
        List<GeoData.Leg> legs = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            if (stops.get(i) == stops.get(i + 1)) continue;
            List<GeoData.Leg> part = geo.path(stops.get(i), stops.get(i + 1), vehicle, criteria, banned);
            if (part == null) return null;
            legs.addAll(part);
        }
        return legs;
    }

    /** The cheapest path that leaves out one road of the first, if it differs from it. */
    private List<GeoData.Leg> alternative(List<GeoData.Town> stops, GeoData.Vehicle vehicle, GeoData.Criteria criteria, List<GeoData.Leg> first) {
        List<GeoData.Leg> best = null;
        double bestCost = Double.MAX_VALUE;
        for (GeoData.Leg leg : first) {
            Set<GeoData.Road> banned = new HashSet<>();
            banned.add(leg.road);
            List<GeoData.Leg> candidate = path(stops, vehicle, criteria, banned);
            if (candidate == null) continue;
            double cost = 0;
            for (GeoData.Leg l : candidate) cost += criteria.cost(l.road, vehicle);
            if (cost < bestCost) {
                best = candidate;
                bestCost = cost;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------------------------------------

    private JsonObject summary(Itinerary it, GeoData.Vehicle vehicle, Request r, String currency) {
        double total = 0, motorway = 0, seconds = 0, motorwaySeconds = 0, toll = 0, litres = 0;
        double[] consumption = consumption(r.param("fuelConsump"));
        Set<String> names = new LinkedHashSet<>();
        for (GeoData.Leg leg : it.legs) {
            double s = vehicle.secondsOn(leg.road);
            total += leg.road.length;
            seconds += s;
            if (leg.road.motorway) {
                motorway += leg.road.length;
                motorwaySeconds += s;
            }
            toll += vehicle.tollOn(leg.road);
            litres += leg.road.length / 100000.0 * (leg.road.motorway ? consumption[2] : consumption[1]);
            names.add(leg.road.name);
        }
        boolean fuelled = vehicle.code != 2 && vehicle.code != 3;
        double rate = rate(currency);
        GeoData.Criteria criteria = criteria(r, 0, vehicle.code);
        double delay = trafficDelay(it);
        JsonObject s = new JsonObject();
        s.addProperty("itiIdx", it.index);
        JsonArray n = new JsonArray();
        names.forEach(n::add);
        s.add("names", n);
        s.addProperty("totalDistance", total);
        s.addProperty("motorwayDistance", motorway);
        s.addProperty("pleasantDistance", 0);
        s.addProperty("drivingDistance", total);
        s.addProperty("tollCost", round2(toll * rate));
        s.addProperty("cczCost", 0);
        s.addProperty("consumptionCost", fuelled ? round2(litres * criteria.fuelPrice * rate) : 0);
        s.addProperty("carbonFootprintEstimation", fuelled ? Math.round(litres * fuel.get("co2PerLitre").getAsDouble() * 10) / 10.0 : 0);
        s.addProperty("totalTime", Math.round(seconds));
        s.addProperty("motorwayTime", Math.round(motorwaySeconds));
        s.addProperty("drivingTime", Math.round(seconds));
        s.addProperty("pleasantTime", 0);
        s.addProperty("totalTimeWithTraffic", Math.round(seconds + delay));
        s.addProperty("signature", signature(it, r));
        JsonArray messages = new JsonArray();
        if (toll > 0) messages.add(label("Toll road"));
        if (delay > 0) messages.add(label("Traffic: " + Math.round(delay / 60) + " min of delays"));
        s.add("summaryMessages", messages);
        return s;
    }

    private static JsonObject label(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("label", text);
        return o;
    }

    private double rate(String currency) {
        JsonElement rate = fuel.getAsJsonObject("currencies").get(currency);
        return rate == null ? 1.0 : rate.getAsDouble();
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String signature(Itinerary it, Request r) {
        StringBuilder key = new StringBuilder(r.group(4)).append('/').append(r.group(5));
        for (GeoData.Leg leg : it.legs) key.append('/').append(leg.road.name).append(leg.start.id);
        return Integer.toHexString(key.toString().hashCode()) + "-" + it.index;
    }

    /** Traffic events lying within 2 km of the route's points. */
    private List<JsonObject> eventsOn(Itinerary it) {
        List<JsonObject> found = new ArrayList<>();
        List<double[]> points = points(it);
        for (JsonElement e : trafficEvents) {
            JsonObject event = e.getAsJsonObject();
            double lat = event.get("lat").getAsDouble();
            double lon = event.get("lon").getAsDouble();
            for (double[] p : points) {
                if (GeoData.distance(lat, lon, p[0], p[1]) < 2000) {
                    found.add(event);
                    break;
                }
            }
        }
        return found;
    }

    private double trafficDelay(Itinerary it) {
        double delay = 0;
        for (JsonObject event : eventsOn(it)) delay += event.get("delay").getAsDouble();
        return delay;
    }

    private static List<double[]> points(Itinerary it) {
        List<double[]> points = new ArrayList<>();
        for (GeoData.Leg leg : it.legs) {
            List<double[]> legPoints = leg.points();
            points.addAll(points.isEmpty() ? legPoints : legPoints.subList(1, legPoints.size()));
        }
        return points;
    }

    private JsonObject geometry(Itinerary it) {
        List<double[]> points = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (GeoData.Leg leg : it.legs) {
            List<double[]> legPoints = leg.points();
            for (int i = points.isEmpty() ? 0 : 1; i < legPoints.size(); i++) {
                points.add(legPoints.get(i));
                levels.add(i == 0 || i == legPoints.size() - 1 ? 3 : 1);
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("polyline", GeoData.encodePolyline(points));
        g.addProperty("zoomLevels", GeoData.encodeLevels(levels));
        // each event colours the stretch of the line around the point nearest it: [start, end) indexes
        JsonArray events = new JsonArray();
        for (JsonObject event : eventsOn(it)) {
            double lat = event.get("lat").getAsDouble();
            double lon = event.get("lon").getAsDouble();
            int nearest = 0;
            for (int i = 1; i < points.size(); i++) {
                if (GeoData.distance(lat, lon, points.get(i)[0], points.get(i)[1])
                        < GeoData.distance(lat, lon, points.get(nearest)[0], points.get(nearest)[1])) nearest = i;
            }
            JsonObject te = new JsonObject();
            te.addProperty("start", Math.max(0, nearest - 1));
            te.addProperty("end", Math.min(points.size(), nearest + 2));
            te.addProperty("color", color(event.get("category").getAsInt()));
            events.add(te);
        }
        g.add("trafficEventsGeometries", events);
        return g;
    }

    /** ARGB colour of a traffic stretch: red for accidents and closures, orange for works, yellow else. */
    static int color(int category) {
        switch (category) {
            case 1:
            case 5:
                return 0xFFD32F2F;
            case 2:
            case 3:
                return 0xFFF57C00;
            default:
                return 0xFFFBC02D;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // guidance: [[manoeuvres], [informations]], positional arrays as the app's builders read them

    private JsonArray guidance(Itinerary it, GeoData.Vehicle vehicle, int startAbscissa, boolean trafficOnly) {
        JsonArray manoeuvres = new JsonArray();
        JsonArray informations = new JsonArray();
        double distance = 0, seconds = 0;
        GeoData.Town departure = it.legs.get(0).start;
        informations.add(startEnd(departure, 0, 0, "Depart from " + departure.name));
        for (int i = 0; i < it.legs.size(); i++) {
            GeoData.Leg leg = it.legs.get(i);
            if (i == 0 || !it.legs.get(i - 1).road.name.equals(leg.road.name)) informations.add(roadName(leg, distance));
            distance += leg.road.length;
            seconds += vehicle.secondsOn(leg.road);
            if (i + 1 < it.legs.size()) {
                GeoData.Leg next = it.legs.get(i + 1);
                boolean sameRoad = next.road.name.equals(leg.road.name);
                if (!sameRoad && distance >= startAbscissa) manoeuvres.add(manoeuvre(leg, next, distance, seconds));
            }
        }
        GeoData.Town arrival = it.legs.get(it.legs.size() - 1).end;
        informations.add(startEnd(arrival, distance, seconds, "You have arrived at " + arrival.name));
        double abscissa = 0;
        Set<JsonObject> listed = new HashSet<>();
        for (GeoData.Leg leg : it.legs) {
            for (JsonObject event : eventsOn(it)) {
                double lat = event.get("lat").getAsDouble();
                double lon = event.get("lon").getAsDouble();
                boolean onLeg = false;
                for (double[] p : leg.points()) onLeg |= GeoData.distance(lat, lon, p[0], p[1]) < 2000;
                if (!onLeg || !listed.add(event)) continue;
                double along = abscissa + GeoData.distance(leg.start.lat, leg.start.lon, lat, lon);
                if (along >= startAbscissa) informations.add(trafficEvent(event, along));
            }
            abscissa += leg.road.length;
        }
        JsonArray guidance = new JsonArray();
        guidance.add(trafficOnly ? new JsonArray() : manoeuvres);
        guidance.add(informations);
        return guidance;
    }

    /** Base instruction fields: type, lon, lat, coordinateDistance, endDistance, startDistance, vigilanceStartDistance. */
    private static JsonArray base(String type, double lat, double lon, double at) {
        JsonArray a = new JsonArray();
        a.add(type);
        a.add(lon);
        a.add(lat);
        a.add(at);
        a.add(at + 50);
        a.add(Math.max(0, at - 2000));
        a.add(Math.max(0, at - 1000));
        return a;
    }

    private static JsonArray speech(String format, String metric, String imperial) {
        JsonArray s = new JsonArray();
        s.add(format);
        JsonArray m = new JsonArray();
        if (metric != null) m.add(metric);
        JsonArray i = new JsonArray();
        if (imperial != null) i.add(imperial);
        s.add(m);
        s.add(i);
        return s;
    }

    private static JsonArray startEnd(GeoData.Town town, double at, double seconds, String message) {
        JsonArray a = base("I_SE", town.lat, town.lon, at);
        a.add(town.name);
        a.add(town.formattedCity());
        a.add(Math.round(seconds));
        a.add(speech(message, null, null));
        return a;
    }

    /** Road names come in the keyed form, the only one whose names the app reads. */
    private static JsonObject roadName(GeoData.Leg leg, double at) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "I_RN");
        o.addProperty("longitude", leg.start.lon);
        o.addProperty("latitude", leg.start.lat);
        o.addProperty("coordinateDistance", at);
        o.addProperty("endDistance", at + 50);
        o.addProperty("startDistance", Math.max(0, at - 2000));
        o.addProperty("vigilanceStartDistance", Math.max(0, at - 1000));
        JsonArray names = new JsonArray();
        names.add(leg.road.name);
        o.add("names", names);
        return o;
    }

    private static JsonArray trafficEvent(JsonObject event, double along) {
        // then priority (accidents and closures first), category, event code, description, speech
        JsonArray a = base("I_TE", event.get("lat").getAsDouble(), event.get("lon").getAsDouble(), along);
        int category = event.get("category").getAsInt();
        a.add(category == 1 || category == 5 ? 1 : 2);
        a.add(category);
        a.add(Integer.parseInt(event.get("id").getAsString().replaceAll("\\D", "")));
        a.add(event.get("desc").getAsString());
        a.add(speech(event.get("desc").getAsString(), null, null));
        return a;
    }

    /** Which way the road turns at the town between two legs, from their bearings. */
    static String turn(GeoData.Leg in, GeoData.Leg out) {
        List<double[]> a = in.points();
        List<double[]> b = out.points();
        double before = bearing(a.get(a.size() - 2), a.get(a.size() - 1));
        double after = bearing(b.get(0), b.get(1));
        double change = ((after - before) % 360 + 540) % 360 - 180;
        if (Math.abs(change) < 25) return "straight on";
        if (Math.abs(change) > 150) return "back";
        return change > 0 ? "right" : "left";
    }

    static double bearing(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static JsonArray manoeuvre(GeoData.Leg in, GeoData.Leg out, double at, double seconds) {
        GeoData.Town town = in.end;
        String turn = turn(in, out);
        String direction = out.road.name + " " + out.end.name;
        String announcement = turn.equals("straight on")
                ? "At " + town.name + ", continue straight on onto " + out.road.name + " towards " + out.end.name
                : "At " + town.name + ", turn " + turn + " onto " + out.road.name + " towards " + out.end.name;
        boolean exit = in.road.motorway && !out.road.motorway;
        JsonArray a = new JsonArray();
        a.add(exit ? "M_E" : "M_DC");
        a.add(town.lon);
        a.add(town.lat);
        a.add(at);
        a.add(at + 200);
        a.add(Math.max(0, at - 3000));
        a.add(Math.max(0, at - 1500));
        a.add(at + 100);
        a.add(Math.max(0, at - 5000));
        a.add(Math.round(seconds));
        a.add(new JsonArray());
        JsonArray vigilance = new JsonArray();
        vigilance.add(turn.equals("left") ? 1 : turn.equals("right") ? 2 : 0);
        vigilance.add("In " + 1500 / 1000.0 + " km, " + announcement.substring(announcement.indexOf(',') + 2));
        a.add(vigilance);
        a.add(announcement);
        a.add(turn.equals("left") ? 1 : turn.equals("right") ? 2 : 0);
        List<double[]> around = new ArrayList<>();
        List<double[]> inPoints = in.points();
        around.add(inPoints.get(inPoints.size() - 2));
        around.add(new double[]{town.lat, town.lon});
        around.add(out.points().get(1));
        a.add(GeoData.encodePolyline(around, 1e6));
        a.add(new JsonArray());
        a.add(direction);
        a.add(direction);
        a.add(speech("Continue on " + in.road.name, null, null));
        a.add(speech("In %s, turn " + turn + " onto " + out.road.name, "1.5 km", "1 mile"));
        a.add(speech(announcement, null, null));
        a.add(vigilance);
        a.add(announcement);
        a.add(turn.equals("left") ? 1 : turn.equals("right") ? 2 : 0);
        if (exit) a.add("Exit " + town.name);
        return a;
    }

    private JsonArray roadsheet(Itinerary it, GeoData.Vehicle vehicle) {
        JsonArray sheet = new JsonArray();
        double distance = 0, seconds = 0;
        for (int i = 0; i < it.legs.size(); i++) {
            GeoData.Leg leg = it.legs.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("instruction", i == 0
                    ? "Leave " + leg.start.name + " on " + leg.road.name + " towards " + leg.end.name
                    : "At " + leg.start.name + ", turn " + turn(it.legs.get(i - 1), leg) + " onto " + leg.road.name + " towards " + leg.end.name);
            row.addProperty("road", leg.road.name);
            row.addProperty("distance", distance);
            row.addProperty("time", Math.round(seconds));
            row.addProperty("latitude", leg.start.lat);
            row.addProperty("longitude", leg.start.lon);
            row.addProperty("toll", vehicle.tollOn(leg.road));
            sheet.add(row);
            distance += leg.road.length;
            seconds += vehicle.secondsOn(leg.road);
        }
        GeoData.Town arrival = it.legs.get(it.legs.size() - 1).end;
        JsonObject end = new JsonObject();
        end.addProperty("instruction", "Arrive at " + arrival.name);
        end.addProperty("road", "");
        end.addProperty("distance", distance);
        end.addProperty("time", Math.round(seconds));
        end.addProperty("latitude", arrival.lat);
        end.addProperty("longitude", arrival.lon);
        end.addProperty("toll", 0);
        sheet.add(end);
        return sheet;
    }

    // ---------------------------------------------------------------------------------------------

    private Reply appData(Request r) {
        String authKey = r.param("authKey");
        if (authKey == null || authKey.isEmpty() || authKey.equals("null")) return error(200, ERROR_AUTH, "Invalid authKey");
        String entity = r.param("entity");
        JsonArray entities = new JsonArray();
        if ("navigation_configuration".equals(entity)) {
            entities = fuel.getAsJsonArray("navigationConfiguration");
        } else if ("fuel_price".equals(entity)) {
            // one entry a fuel: [default name, name in the language, price, unit, language]
            String lg = r.param("lg") == null ? "eng" : r.param("lg");
            JsonObject names = fuel.getAsJsonObject("fuelNames");
            JsonObject localNames = names.has(lg) ? names.getAsJsonObject(lg) : names.getAsJsonObject("eng");
            JsonElement country = fuel.getAsJsonObject("countryOfLanguage").get(lg);
            JsonObject prices = fuel.getAsJsonObject("prices").getAsJsonObject(country == null ? "FRA" : country.getAsString());
            for (String kind : localNames.keySet()) {
                if (prices.get(kind) == null || prices.get(kind).isJsonNull()) continue;
                JsonArray row = new JsonArray();
                row.add(names.getAsJsonObject("eng").get(kind).getAsString());
                row.add(localNames.get(kind).getAsString());
                row.add(prices.get(kind).getAsString());
                row.add(prices.get("currency").getAsString() + (kind.equals("electric") ? "/kWh" : "/l"));
                row.add(lg);
                entities.add(row);
            }
        } else {
            return error(200, 404, "Unknown entity " + entity);
        }
        JsonObject root = new JsonObject();
        root.add("entity", entities);
        return json(root);
    }

    // ---------------------------------------------------------------------------------------------
    // roaming

    private Reply roaming(Request r) {
        String authKey = r.param("authKey");
        if (authKey == null || authKey.isEmpty() || authKey.equals("null")) return error(200, ERROR_AUTH, "Invalid authKey");
        String center = r.param("center");
        if (center == null || !center.contains(":")) throw new BadRequest(400, "center must be lon:lat");
        double lon = parseDouble(center.split(":")[0], "longitude");
        double lat = parseDouble(center.split(":")[1], "latitude");
        double cap = parseInt(r.param("cap"), 0);
        GeoData.Town town = geo.nearest(lat, lon, STEP_SNAP_DISTANCE);
        if (town == null) return error(200, ERROR_UNKNOWN_PLACE, "No road found near " + lat + ", " + lon);
        GeoData.Vehicle car = new GeoData.Vehicle(0, false);
        JsonArray informations = new JsonArray();
        int[] ids = {0};
        List<double[]> approach = new ArrayList<>();
        approach.add(new double[]{lat, lon});
        approach.add(new double[]{town.lat, town.lon});
        double length = Math.max(1, GeoData.distance(lat, lon, town.lat, town.lon));
        JsonObject root = branch(ids, 0, 0, length, approach);
        double heading = ItineraryServer.bearing(approach.get(0), approach.get(1));
        if (length < 100) heading = cap;
        root.add("children", children(town, null, length, 1, heading, car, ids, informations));
        root.addProperty("indexOfChildInContinuity", continuity(town, null, heading, car));
        JsonObject tree = new JsonObject();
        tree.add("checkPointEltList", informations);
        tree.add("branch", root);
        JsonObject out = new JsonObject();
        out.add("tree", tree);
        return json(out);
    }

    private static JsonObject branch(int[] ids, int level, double from, double length, List<double[]> points) {
        JsonObject b = new JsonObject();
        b.addProperty("id", ids[0]++);
        b.addProperty("level", level);
        b.addProperty("distFromStart", Math.round(from));
        b.addProperty("length", Math.round(length));
        JsonObject geometry = new JsonObject();
        geometry.addProperty("polyline", GeoData.encodePolyline(points));
        b.add("geometry", geometry);
        return b;
    }

    /** The roads leaving town, except the one arrived by, in data order. */
    private List<GeoData.Leg> exits(GeoData.Town town, GeoData.Road arrivedBy, GeoData.Vehicle vehicle) {
        List<GeoData.Leg> exits = new ArrayList<>();
        for (GeoData.Road road : geo.roads) {
            if ((road.from == town || road.to == town) && road != arrivedBy && vehicle.mayUse(road)) exits.add(new GeoData.Leg(road, town));
        }
        return exits;
    }

    /** Index of the exit whose first stretch turns least from the heading. */
    private int continuity(GeoData.Town town, GeoData.Road arrivedBy, double heading, GeoData.Vehicle vehicle) {
        List<GeoData.Leg> exits = exits(town, arrivedBy, vehicle);
        int best = -1;
        double bestTurn = 360;
        for (int i = 0; i < exits.size(); i++) {
            List<double[]> p = exits.get(i).points();
            double turn = Math.abs(((ItineraryServer.bearing(p.get(0), p.get(1)) - heading) % 360 + 540) % 360 - 180);
            if (turn < bestTurn) {
                best = i;
                bestTurn = turn;
            }
        }
        return best;
    }

    private JsonArray children(GeoData.Town town, GeoData.Road arrivedBy, double from, int level, double heading,
                               GeoData.Vehicle vehicle, int[] ids, JsonArray informations) {
        JsonArray children = new JsonArray();
        for (GeoData.Leg leg : exits(town, arrivedBy, vehicle)) {
            List<double[]> points = leg.points();
            JsonObject child = branch(ids, level, from, leg.road.length, points);
            informations.add(roadName(leg, from));
            if (level < 2) {
                double out = ItineraryServer.bearing(points.get(points.size() - 2), points.get(points.size() - 1));
                child.add("children", children(leg.end, leg.road, from + leg.road.length, level + 1, out, vehicle, ids, informations));
                child.addProperty("indexOfChildInContinuity", continuity(leg.end, leg.road, out, vehicle));
            } else {
                child.add("children", new JsonArray());
            }
            children.add(child);
        }
        return children;
    }
}
