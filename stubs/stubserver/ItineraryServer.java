/*
 * Replacement for the route API that com.garvetor.android.itinerary builds its requests for
 * (MITProfile's APIM and APIR base URLs):
 *   GET /iti/9/{authKey}/{lang}/{requestType}/{vehicle}/{itineraryType}/{steps}?multipleIti&avoidTolls…
 *       requestType header:geom (summary and geometry of each itinerary), graphicguidance and
 *       trafficeventguidance (adds the guidance: manoeuvres and informations of itinerary itiIdx),
 *       roadsheet (a road sheet per itinerary); steps "1:e:{lon}:{lat}," …
 *   GET /apir/1/getAppData.json2?entity=fuel_price|navigation_configuration&lg&authKey
 *   GET /cost?index&vehicle&type&distance&currency&toll&highway&caravan&fuelCost&fuelConsumption&departureId
 *       &step-{i}Id&arrivalId  the itinerary's cost page (BottomSheetItiResultReducer.costBaseUrl): the
 *       route between the towns of those ids, its distance, time, tolls, fuel and their total
 *   GET /apir/3/navilibre.json2?authKey&lg&center={lon}:{lat}&cap&globalCap&itit  roaming (driving
 *       without a destination): {"tree":{"checkPointEltList":[informations],"branch":{…}}}, the
 *       roads ahead of the nearest town as a tree two roads deep, the branch that goes on in the
 *       heading (cap) marked as the continuity
 * The route is the best path over data/roads.json from the start, joined to the nearest road, through
 * the towns nearest the other steps, for the vehicle and itinerary type asked, with distance,
 * duration, tolls, fuel cost and traffic delays.
 * Its guidance measures every distance along the line that the geometry returns (the summary and
 * road sheet give the roads' lengths): manoeuvres from the start to an arrival manoeuvre, one after
 * the other without a gap, and the departure, road names, arrival and traffic events.
 * Errors are {"error":{"code","message"}}: a start far from any road, another step far from any
 * town, no road allowed, all steps in one town, a bad key.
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

    /** A start farther than this from every road, or another step from every town, is an unknown place. */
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
        route("GET", "/cost", this::costPage);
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
            GeoData.Town town = i == 0 ? geo.join(lat, lon, vehicle, STEP_SNAP_DISTANCE) : geo.nearest(lat, lon, STEP_SNAP_DISTANCE);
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
        // the client's fuelCost is in the currency asked already; the data's default price is in euros
        double fuelRate = r.param("fuelCost") != null && !r.param("fuelCost").isEmpty() ? 1.0 : rate;
        s.addProperty("consumptionCost", fuelled ? round2(litres * criteria.fuelPrice * fuelRate) : 0);
        s.addProperty("carbonFootprintEstimation", fuelled ? Math.round(litres * fuel.get("co2PerLitre").getAsDouble() * 10) / 10.0 : 0);
        s.addProperty("totalTime", Math.round(seconds));
        s.addProperty("motorwayTime", Math.round(motorwaySeconds));
        s.addProperty("drivingTime", Math.round(seconds));
        s.addProperty("pleasantTime", 0);
        s.addProperty("totalTimeWithTraffic", Math.round(seconds + delay));
        s.addProperty("signature", signature(it, r));
        // the app shows these as the route's low-emission-zone line; the data names no such zone
        s.add("summaryMessages", new JsonArray());
        return s;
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
    // guidance: [[manoeuvres], [informations]], positional arrays as the app's builders read them.
    // Every distance is measured along the line that the geometry returns, on the ellipsoid, as the
    // app measures its position on that line. The manoeuvres follow one another without a gap from
    // the start to the arrival: each one runs from its action start (a little before its point) to
    // the next one's, through its action phase (its own instruction), its rest phase (the road to
    // follow) and its vigilance phase (what comes next); the last one is the arrival.

    /** A manoeuvre's action phase starts this far before its point, at most half way from the previous one, */
    static final double ACTION_BEFORE = 1000;
    /** and ends this far after it, where its rest phase starts. */
    static final double ACTION_AFTER = 200;
    /** The vigilance phase leads up to the next manoeuvre's action start over this distance. */
    static final double VIGILANCE = 2000;
    /** A traffic event is shown from this far before it. */
    static final double EVENT_AHEAD = 2000;

    /** The itinerary's line as its geometry returns it, with the distance along it at each point. */
    static final class Line {
        final Itinerary itinerary;
        final GeoData.Vehicle vehicle;
        final List<double[]> points;
        final double[] along;
        /** The index of each leg's first point, then the last point's. */
        final int[] legStart;

        Line(Itinerary it, GeoData.Vehicle vehicle) {
            itinerary = it;
            this.vehicle = vehicle;
            points = points(it);
            along = new double[points.size()];
            for (int i = 1; i < points.size(); i++) {
                double[] a = points.get(i - 1);
                double[] b = points.get(i);
                along[i] = along[i - 1] + GeoData.ellipsoidDistance(a[0], a[1], b[0], b[1]);
            }
            legStart = new int[it.legs.size() + 1];
            for (int j = 0; j < it.legs.size(); j++) legStart[j + 1] = legStart[j] + it.legs.get(j).points().size() - 1;
        }

        double length() {
            return along[along.length - 1];
        }

        /** Where leg j starts along the line (j = the number of legs: the arrival). */
        double atLeg(int j) {
            return along[legStart[j]];
        }

        /** Seconds from the start to a distance along the line, each leg's time spread over its stretch. */
        double secondsAt(double distance) {
            double seconds = 0;
            for (int j = 0; j < itinerary.legs.size(); j++) {
                double from = atLeg(j);
                double to = atLeg(j + 1);
                double s = vehicle.secondsOn(itinerary.legs.get(j).road);
                if (distance >= to) {
                    seconds += s;
                } else {
                    if (distance > from) seconds += s * (distance - from) / (to - from);
                    break;
                }
            }
            return seconds;
        }

        /** The distance along the line of its point nearest to lat, lon. */
        double project(double lat, double lon) {
            double best = Double.MAX_VALUE;
            double at = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                double[] a = points.get(i);
                double[] b = points.get(i + 1);
                double k = Math.cos(Math.toRadians(a[0]));
                double dx = (b[1] - a[1]) * k;
                double dy = b[0] - a[0];
                double px = (lon - a[1]) * k;
                double py = lat - a[0];
                double t = GeoData.fraction(lat, lon, a, b, k);
                double d = Math.hypot(px - t * dx, py - t * dy);
                if (d < best) {
                    best = d;
                    at = along[i] + t * (along[i + 1] - along[i]);
                }
            }
            return at;
        }
    }

    /** What the guidance says of one manoeuvre: leaving, a change of road, or the arrival. */
    static final class Manoeuvre {
        final GeoData.Town town;
        final double at;
        final String announcement;
        /** What the vigilance before it says: "turn left onto A28 towards Tours". */
        final String instruction;
        final String direction;
        /** Its pictogram, a ManeuverPredefinedSchemaSimplified value. */
        final int schema;
        /** The road followed after it, none after the arrival. */
        final String road;
        final String exit;
        /** The line around its point, that the app draws as its schema. */
        final List<double[]> around;

        Manoeuvre(GeoData.Town town, double at, String announcement, String instruction, String direction, int schema,
                  String road, String exit, List<double[]> around) {
            this.town = town;
            this.at = at;
            this.announcement = announcement;
            this.instruction = instruction;
            this.direction = direction;
            this.schema = schema;
            this.road = road;
            this.exit = exit;
            this.around = around;
        }
    }

    static final int SCHEMA_STRAIGHT_ON = 10;

    private static List<Manoeuvre> manoeuvres(Itinerary it, Line line) {
        List<Manoeuvre> list = new ArrayList<>();
        List<double[]> p = line.points;
        GeoData.Leg first = it.legs.get(0);
        String leave = "leave " + first.start.name + " on " + first.road.name + " towards " + first.end.name;
        list.add(new Manoeuvre(first.start, 0, capitalize(leave), leave, first.road.name + " " + first.end.name,
                SCHEMA_STRAIGHT_ON, first.road.name, null, p.subList(0, 2)));
        for (int j = 1; j < it.legs.size(); j++) {
            GeoData.Leg in = it.legs.get(j - 1);
            GeoData.Leg out = it.legs.get(j);
            if (out.road.name.equals(in.road.name)) continue;
            String turn = turn(in, out);
            String instruction = (turn.equals("straight on") ? "continue straight on" : "turn " + turn)
                    + " onto " + out.road.name + " towards " + out.end.name;
            boolean exit = in.road.motorway && !out.road.motorway;
            int i = line.legStart[j];
            list.add(new Manoeuvre(out.start, line.along[i], "At " + out.start.name + ", " + instruction, instruction,
                    out.road.name + " " + out.end.name, schema(in, out), out.road.name, exit ? "Exit " + out.start.name : null,
                    p.subList(i - 1, i + 2)));
        }
        GeoData.Town arrival = it.legs.get(it.legs.size() - 1).end;
        String arrive = "arrive at " + arrival.name;
        // straight on to the arrival: the app has a vigilance pictogram for every value but none (0)
        list.add(new Manoeuvre(arrival, line.length(), capitalize(arrive), arrive, arrival.formattedCity(), SCHEMA_STRAIGHT_ON,
                null, null, p.subList(p.size() - 2, p.size())));
        return list;
    }

    private static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private JsonArray guidance(Itinerary it, GeoData.Vehicle vehicle, int startAbscissa, boolean trafficOnly) {
        Line line = new Line(it, vehicle);
        List<Manoeuvre> list = manoeuvres(it, line);
        int n = list.size();
        double[] from = new double[n];
        for (int i = 1; i < n; i++) {
            from[i] = Math.max(list.get(i).at - ACTION_BEFORE, (list.get(i - 1).at + list.get(i).at) / 2);
        }
        JsonArray manoeuvres = new JsonArray();
        for (int i = 0; i < n; i++) {
            Manoeuvre next = i + 1 < n ? list.get(i + 1) : null;
            manoeuvres.add(manoeuvre(list.get(i), next, from[i], next == null ? line.length() : from[i + 1], line));
        }

        JsonArray informations = new JsonArray();
        GeoData.Town departure = it.legs.get(0).start;
        informations.add(startEnd(departure, 0, 0, 0, "Depart from " + departure.name));
        // a road's name is shown along the stretch that follows it
        for (int j = 0, k; j < it.legs.size(); j = k) {
            for (k = j + 1; k < it.legs.size() && it.legs.get(k).road.name.equals(it.legs.get(j).road.name); k++) {
                // the same road goes on
            }
            informations.add(roadName(it.legs.get(j), line.atLeg(j), line.atLeg(k)));
        }
        // the arrival's vigilance starts where the arrival manoeuvre does: the one before it is the last to follow
        Manoeuvre arrival = list.get(n - 1);
        informations.add(startEnd(arrival.town, arrival.at, from[n - 1], line.secondsAt(arrival.at),
                "You have arrived at " + arrival.town.name));
        for (JsonObject event : eventsOn(it)) {
            double along = line.project(event.get("lat").getAsDouble(), event.get("lon").getAsDouble());
            if (along >= startAbscissa) informations.add(trafficEvent(event, along));
        }
        JsonArray guidance = new JsonArray();
        guidance.add(trafficOnly ? new JsonArray() : manoeuvres);
        guidance.add(informations);
        return guidance;
    }

    /** Base instruction fields: type, lon, lat, coordinateDistance, endDistance, startDistance, vigilanceStartDistance. */
    private static JsonArray base(String type, double lat, double lon, double at, double end, double start, double vigilance) {
        JsonArray a = new JsonArray();
        a.add(type);
        a.add(lon);
        a.add(lat);
        a.add(at);
        a.add(end);
        a.add(start);
        a.add(vigilance);
        return a;
    }

    /** A speech message; {0} in the format takes the distance, written in the metric or imperial way. */
    private static JsonArray speech(String format, Double distance) {
        JsonArray s = new JsonArray();
        s.add(format.replace("'", "''"));
        JsonArray m = new JsonArray();
        JsonArray i = new JsonArray();
        if (distance != null) {
            m.add(metric(distance));
            i.add(imperial(distance));
        }
        s.add(m);
        s.add(i);
        return s;
    }

    static String metric(double metres) {
        return metres < 1000 ? Math.round(metres / 50) * 50 + " m" : decimal(metres / 1000) + " km";
    }

    static String imperial(double metres) {
        String miles = decimal(metres / 1609.344);
        return miles + (miles.equals("1") ? " mile" : " miles");
    }

    /** One decimal under ten, none above, and none when it is 0. */
    private static String decimal(double v) {
        String s = v < 10 ? String.format(Locale.ROOT, "%.1f", v) : String.valueOf(Math.round(v));
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    private static JsonArray startEnd(GeoData.Town town, double at, double vigilance, double seconds, String message) {
        JsonArray a = base("I_SE", town.lat, town.lon, at, at, vigilance, vigilance);
        a.add(town.name);
        a.add(town.formattedCity());
        a.add(Math.round(seconds));
        a.add(speech(message, null));
        return a;
    }

    /** Road names come in the keyed form, the only one whose names the app reads; shown from `from` to `to`. */
    private static JsonObject roadName(GeoData.Leg leg, double from, double to) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "I_RN");
        o.addProperty("longitude", leg.start.lon);
        o.addProperty("latitude", leg.start.lat);
        o.addProperty("coordinateDistance", from);
        o.addProperty("endDistance", to);
        o.addProperty("startDistance", from);
        o.addProperty("vigilanceStartDistance", from);
        JsonArray names = new JsonArray();
        names.add(leg.road.name);
        o.add("names", names);
        return o;
    }

    private static JsonArray trafficEvent(JsonObject event, double along) {
        // shown from EVENT_AHEAD before the event until it is reached;
        // then priority (accidents and closures first), category, event code, description, speech
        JsonArray a = base("I_TE", event.get("lat").getAsDouble(), event.get("lon").getAsDouble(), along, along, along,
                Math.max(0, along - EVENT_AHEAD));
        int category = event.get("category").getAsInt();
        a.add(category == 1 || category == 5 ? 1 : 2);
        a.add(category);
        a.add(Integer.parseInt(event.get("id").getAsString().replaceAll("\\D", "")));
        a.add(event.get("desc").getAsString());
        a.add(speech(event.get("desc").getAsString(), null));
        return a;
    }

    /** The change of heading at the town between two legs, in degrees, to the right positive. */
    static double change(GeoData.Leg in, GeoData.Leg out) {
        List<double[]> a = in.points();
        List<double[]> b = out.points();
        double before = bearing(a.get(a.size() - 2), a.get(a.size() - 1));
        double after = bearing(b.get(0), b.get(1));
        return ((after - before) % 360 + 540) % 360 - 180;
    }

    /** Which way the road turns at the town between two legs. */
    static String turn(GeoData.Leg in, GeoData.Leg out) {
        double change = change(in, out);
        if (Math.abs(change) < 25) return "straight on";
        if (Math.abs(change) > 150) return "back";
        return change > 0 ? "right" : "left";
    }

    /**
     * The pictogram of a change of road (ManeuverPredefinedSchemaSimplified values): straight on, a
     * motorway exit to the left or right, a turn of about 45, 90 or 135 degrees, or back.
     */
    static int schema(GeoData.Leg in, GeoData.Leg out) {
        double change = change(in, out);
        double angle = Math.abs(change);
        boolean right = change > 0;
        if (angle < 25) return SCHEMA_STRAIGHT_ON;
        if (in.road.motorway && !out.road.motorway) return right ? 17 : 11;
        if (angle > 150) return right ? 22 : 16;
        return (right ? 19 : 13) + (angle < 67.5 ? 0 : angle < 112.5 ? 1 : 2);
    }

    static double bearing(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * One manoeuvre from its action start `from` to its end `to` (the next one's action start, or
     * the arrival): its action phase around its point, its rest phase along the road after it, and
     * its vigilance phase before the next one, which the vigilance message and speech announce.
     */
    private static JsonArray manoeuvre(Manoeuvre m, Manoeuvre next, double from, double to, Line line) {
        double rest = next == null ? to : Math.min(m.at + ACTION_AFTER, to);
        double vigilance = next == null ? to : Math.max(rest, to - VIGILANCE);
        Manoeuvre ahead = next == null ? m : next;
        JsonArray pictogram = new JsonArray();
        pictogram.add(ahead.schema);
        pictogram.add(capitalize(ahead.instruction));
        JsonArray action = speech(m.announcement, null);
        JsonArray a = new JsonArray();
        a.add(m.exit != null ? "M_E" : "M_DC");
        a.add(m.town.lon);
        a.add(m.town.lat);
        a.add(m.at);
        a.add(to);
        a.add(from);
        a.add(from);       // action start
        a.add(rest);       // rest start
        a.add(vigilance);  // vigilance start
        a.add(Math.round(line.secondsAt(to)));
        a.add(new JsonArray());
        a.add(pictogram);
        a.add(m.announcement);
        a.add(-1);         // no predefined schema: the app draws the line around the point
        a.add(GeoData.encodePolyline(m.around, 1e6));
        a.add(new JsonArray());
        a.add(m.direction);
        a.add(ahead.direction);
        a.add(next == null ? action : speech("Continue on " + m.road + " for {0}", next.at - rest));
        a.add(next == null ? action : speech("In {0}, " + next.instruction, next.at - vigilance));
        a.add(action);
        a.add(pictogram);
        a.add(m.announcement);
        a.add(m.schema);
        if (m.exit != null) a.add(m.exit);
        return a;
    }

    /** Its rows give the distance from the start in metres, the unit that the app asks (distUnit=m). */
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
            row.addProperty("distance", Math.round(distance));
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
        end.addProperty("distance", Math.round(distance));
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
    // cost page

    private Reply costPage(Request r) {
        List<GeoData.Town> stops = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(r.param("departureId"));
        for (int i = 1; i < 20; i++) ids.add(r.param("step-" + i + "Id"));
        ids.add(r.param("arrivalId"));
        for (String id : ids) {
            if (id != null && geo.towns.containsKey(id)) stops.add(geo.towns.get(id));
        }
        if (stops.size() < 2) return text(404, "text/html; charset=utf-8", "<html><body><p>No itinerary: the steps are unknown</p></body></html>");
        int vehicleCode = parseInt(r.param("vehicle"), 0);
        GeoData.Vehicle vehicle = new GeoData.Vehicle(vehicleCode, "true".equals(r.param("caravan")));
        String currency = r.param("currency") == null ? "EUR" : r.param("currency");
        double rate = rate(currency);
        boolean priceGiven = r.param("fuelCost") != null && !r.param("fuelCost").isEmpty() && !r.param("fuelCost").equals("null");
        double fuelPrice = priceGiven ? parseDouble(r.param("fuelCost"), "fuelCost")
                : rate * fuel.getAsJsonObject("prices").getAsJsonObject("FRA").get(vehicleCode == 4 ? "gasoline" : "diesel").getAsDouble();
        double[] consumption = consumption(r.param("fuelConsumption"));
        GeoData.Criteria criteria = new GeoData.Criteria(parseInt(r.param("type"), 0), "true".equals(r.param("toll")),
                "true".equals(r.param("highway")), fuelPrice, consumption[2]);
        List<GeoData.Leg> legs = path(stops, vehicle, criteria, Collections.emptySet());
        if (legs != null && "1".equals(r.param("index")) && stops.size() == 2) legs = alternative(stops, vehicle, criteria, legs);
        if (legs == null || legs.isEmpty()) return text(404, "text/html; charset=utf-8", "<html><body><p>No itinerary for this vehicle and these options</p></body></html>");
        double metres = 0, seconds = 0, toll = 0, litres = 0;
        for (GeoData.Leg leg : legs) {
            metres += leg.road.length;
            seconds += vehicle.secondsOn(leg.road);
            toll += vehicle.tollOn(leg.road) * rate;
            litres += leg.road.length / 100000.0 * (leg.road.motorway ? consumption[2] : consumption[1]);
        }
        double fuelCost = vehicleCode == 2 || vehicleCode == 3 ? 0 : litres * fuelPrice;
        String distance = "mi".equals(r.param("distance")) ? imperial(metres) : metric(metres);
        long minutes = Math.round(seconds / 60);
        String page = "<html><head><meta charset=\"utf-8\"><title>Cost</title></head><body>"
                + "<h1>" + stops.get(0).name + " → " + stops.get(stops.size() - 1).name + "</h1>"
                + "<p id=\"distance\">" + distance + " · " + minutes / 60 + " h " + String.format(Locale.ROOT, "%02d", minutes % 60) + "</p>"
                + "<p id=\"toll\">Tolls: " + String.format(Locale.ROOT, "%.2f %s", toll, currency) + "</p>"
                + "<p id=\"fuel\">Fuel: " + String.format(Locale.ROOT, "%.2f %s", fuelCost, currency) + "</p>"
                + "<p id=\"total\">Total: " + String.format(Locale.ROOT, "%.2f %s", toll + fuelCost, currency) + "</p>"
                + "</body></html>";
        return text(200, "text/html; charset=utf-8", page);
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
            informations.add(roadName(leg, from, from + leg.road.length));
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
