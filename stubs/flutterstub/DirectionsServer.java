/*
 * Replacement for the directions service that com.brasano.api.direction.Directions calls:
 *   GET  {base}/maps/routes/v1/{standard|truck}/calculateRoute/{lng,lat;lng,lat...}?mode&avoid&language&route_identifier...
 *   POST {base}/maps/routes/v1/{standard|truck}/calculateRoute   (the same fields, form-encoded)
 * with the header APIKey. Each coordinate goes to the nearest town of the replacement servers' road
 * data (stubs/stubserver/data: towns.json, roads.json); between them the fastest path over the roads
 * that the mode may use (trucks at most 90 km/h, bicycles 18, pedestrians 5; avoid=motorways skips
 * motorways, avoid=toll_gates toll roads) makes one leg per pair of coordinates, from the coordinate
 * to its town, along the roads, to the next coordinate. The answer is a route as the service writes
 * it: polyline6 geometry, legs with steps (maneuver, banner and voice instructions), per-edge
 * distance, duration and speed limit, fuel cost from the consumptions and price sent, and a route
 * identifier from which the same route is computed again. Errors are {code, status, message}: no
 * key (Unauthorized, 401), a coordinate over 30 km from every town (NoSegment, 400), no road allowed
 * (NoRoute, 400), an unknown route identifier (NotFoundError, 404).
 */
package flutterstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DirectionsServer extends LocalServer {

    static final double EARTH_RADIUS = 6371008.8;
    static final double SNAP_DISTANCE = 30000;
    /** Speed off the roads (from a coordinate to its town), km/h. */
    static final double LOCAL_SPEED = 50;

    private static final Pattern PATH = Pattern.compile("/maps/routes/v1/(standard|truck)/calculateRoute(?:/([^/]+))?/?");

    static final class Town {
        final String name;
        final double lat, lon;

        Town(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Road {
        final Town from, to;
        final String name;
        final boolean motorway;
        final double speed, toll;
        final List<double[]> shape;

        Road(Town from, Town to, String name, boolean motorway, double speed, double toll, List<double[]> shape) {
            this.from = from;
            this.to = to;
            this.name = name;
            this.motorway = motorway;
            this.speed = speed;
            this.toll = toll;
            this.shape = shape;
        }

        /** The road's points (lat, lon) from one of its towns to the other. */
        List<double[]> pointsFrom(Town start) {
            List<double[]> points = new ArrayList<>();
            points.add(new double[] {from.lat, from.lon});
            points.addAll(shape);
            points.add(new double[] {to.lat, to.lon});
            if (start != from) Collections.reverse(points);
            return points;
        }

        Town other(Town town) {
            return town == from ? to : from;
        }
    }

    /** A stretch of a leg: its points (lat, lon), speed limit, name and the instruction at its start. */
    static final class Stretch {
        final List<double[]> points;
        final double speed;
        final boolean motorway;
        final String name;
        final String instruction;
        final String type;

        Stretch(List<double[]> points, double speed, boolean motorway, String name, String instruction, String type) {
            this.points = points;
            this.speed = speed;
            this.motorway = motorway;
            this.name = name;
            this.instruction = instruction;
            this.type = type;
        }
    }

    static final class RoutingError extends Exception {
        final int status;
        final String code;

        RoutingError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final List<Town> towns = new ArrayList<>();
    private final List<Road> roads = new ArrayList<>();

    public DirectionsServer() throws IOException {
        this(dataDir());
    }

    public DirectionsServer(File dataDir) throws IOException {
        JsonObject townData = load(dataDir, "towns.json");
        Map<String, Town> byId = new HashMap<>();
        for (JsonElement e : townData.getAsJsonArray("towns")) {
            JsonObject t = e.getAsJsonObject();
            Town town = new Town(t.get("name").getAsString(), t.get("lat").getAsDouble(), t.get("lon").getAsDouble());
            towns.add(town);
            byId.put(t.get("id").getAsString(), town);
        }
        for (JsonElement e : load(dataDir, "roads.json").getAsJsonArray("roads")) {
            JsonObject r = e.getAsJsonObject();
            List<double[]> shape = new ArrayList<>();
            for (JsonElement p : r.getAsJsonArray("shape")) {
                shape.add(new double[] {p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
            }
            roads.add(new Road(byId.get(r.get("from").getAsString()), byId.get(r.get("to").getAsString()),
                    r.get("name").getAsString(), "motorway".equals(r.get("class").getAsString()),
                    r.get("speed").getAsDouble(), r.get("toll").getAsDouble(), shape));
        }
    }

    @Override
    protected Reply handle(Request request) {
        Matcher m = PATH.matcher(request.path);
        boolean get = request.method.equals("GET");
        if (!m.matches() || (get ? m.group(2) == null : !request.method.equals("POST"))) {
            return error(404, "NotFoundError", "No route for " + request.method + " " + request.path);
        }
        String key = request.headers.get("apikey");
        if (key == null || key.isEmpty()) {
            return error(401, "Unauthorized", "An API key is required");
        }
        Map<String, String> p = request.params;
        String coordinates = get ? decodePath(m.group(2)) : p.get("coordinates");
        String mode = p.getOrDefault("mode", "car");
        String avoid = p.getOrDefault("avoid", "");
        if ("truck".equals(m.group(1))) mode = "truck";
        String identifier = p.get("route_identifier");
        if (identifier != null) {
            String[] parts;
            try {
                parts = new String(Base64.getUrlDecoder().decode(identifier), StandardCharsets.UTF_8).split("\\|", -1);
            } catch (IllegalArgumentException e) {
                parts = new String[0];
            }
            if (parts.length != 3) {
                return error(404, "NotFoundError", "Unknown route identifier " + identifier);
            }
            mode = parts[0];
            coordinates = parts[1];
            avoid = parts[2];
        }
        List<double[]> points = new ArrayList<>();
        try {
            for (String pair : coordinates.split(";")) {
                String[] lonLat = pair.split(",");
                points.add(new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])});
            }
        } catch (RuntimeException e) {
            return error(400, "InvalidInput", "Coordinates must be lng,lat;lng,lat: " + coordinates);
        }
        if (points.size() < 2) {
            return error(400, "InvalidInput", "At least two coordinates are needed");
        }
        try {
            String id = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString((mode + "|" + coordinates + "|" + avoid).getBytes(StandardCharsets.UTF_8));
            return new Reply(200, route(points, mode, avoid, p, id).toString());
        } catch (RoutingError e) {
            return error(e.status, e.code, e.getMessage());
        }
    }

    private JsonObject route(List<double[]> points, String mode, String avoid, Map<String, String> p, String id) throws RoutingError {
        List<Town> stops = new ArrayList<>();
        JsonArray waypoints = new JsonArray();
        for (double[] point : points) {
            Town nearest = null;
            for (Town t : towns) {
                if (nearest == null || distance(point[0], point[1], t.lat, t.lon) < distance(point[0], point[1], nearest.lat, nearest.lon)) {
                    nearest = t;
                }
            }
            double snap = distance(point[0], point[1], nearest.lat, nearest.lon);
            if (snap > SNAP_DISTANCE) {
                throw new RoutingError(400, "NoSegment", String.format(Locale.US, "No road near %.5f,%.5f", point[1], point[0]));
            }
            stops.add(nearest);
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("name", nearest.name);
            waypoint.add("location", lonLat(point));
            waypoint.addProperty("distance", round(snap));
            waypoints.add(waypoint);
        }

        List<double[]> geometry = new ArrayList<>();
        JsonArray legs = new JsonArray();
        double distance = 0, duration = 0, fuelCost = 0;
        boolean fuelAsked = p.containsKey("fuel_consumptions_per_hundred_km") && p.containsKey("fuel_cost");
        for (int i = 0; i + 1 < points.size(); i++) {
            List<Stretch> stretches = stretches(points.get(i), stops.get(i), stops.get(i + 1), points.get(i + 1), mode, avoid);
            JsonObject leg = leg(stretches, stops.get(i + 1).name, mode, geometry);
            legs.add(leg);
            distance += leg.get("distance").getAsDouble();
            duration += leg.get("duration").getAsDouble();
            if (fuelAsked) fuelCost += fuelCost(stretches, p);
        }

        JsonObject route = new JsonObject();
        route.addProperty("distance", round(distance));
        route.addProperty("duration", round(duration));
        route.addProperty("weight_name", "duration");
        route.addProperty("weight", round(duration));
        route.addProperty("geometry", encode(geometry));
        route.add("legs", legs);
        route.addProperty("route_identifier", id);
        route.addProperty("type", "recommended");
        if (!avoid.isEmpty()) route.addProperty("avoid", avoid);
        if (fuelAsked) route.addProperty("fuel_cost", Math.round(fuelCost * 100) / 100.0);
        if (p.containsKey("currency")) route.addProperty("unit", p.get("currency"));
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "Ok");
        answer.add("waypoints", waypoints);
        answer.add("routes", routes);
        return answer;
    }

    /** From a coordinate to its town, the fastest roads to the next town, then to the next coordinate. */
    private List<Stretch> stretches(double[] start, Town from, Town to, double[] end, String mode, String avoid) throws RoutingError {
        double cap = mode.equals("truck") ? 90 : mode.equals("bicycle") ? 18 : mode.equals("pedestrian") ? 5 : Double.MAX_VALUE;
        boolean noMotorway = avoid.contains("motorways") || mode.equals("bicycle") || mode.equals("pedestrian");
        boolean noToll = avoid.contains("toll_gates");
        Map<Town, Double> best = new HashMap<>();
        Map<Town, Road> via = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        best.put(from, 0.0);
        queue.add(new Object[] {0.0, from});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Town town = (Town) head[1];
            if ((Double) head[0] > best.get(town)) continue;
            for (Road road : roads) {
                if (road.from != town && road.to != town) continue;
                if ((noMotorway && road.motorway) || (noToll && road.toll > 0)) continue;
                double hours = length(road.pointsFrom(town)) / 1000 / Math.min(road.speed, cap);
                Town next = road.other(town);
                double cost = best.get(town) + hours;
                if (cost < best.getOrDefault(next, Double.MAX_VALUE)) {
                    best.put(next, cost);
                    via.put(next, road);
                    queue.add(new Object[] {cost, next});
                }
            }
        }
        if (!best.containsKey(to)) {
            throw new RoutingError(400, "NoRoute", "No route from " + from.name + " to " + to.name);
        }
        List<Road> path = new ArrayList<>();
        for (Town t = to; t != from; t = via.get(t).other(t)) path.add(0, via.get(t));

        double localSpeed = Math.min(LOCAL_SPEED, cap);
        List<Stretch> stretches = new ArrayList<>();
        stretches.add(new Stretch(withoutRepeats(Arrays.asList(start, new double[] {from.lat, from.lon})), localSpeed, false, from.name,
                "Head to " + from.name, "depart"));
        Town at = from;
        for (Road road : path) {
            Town next = road.other(at);
            stretches.add(new Stretch(road.pointsFrom(at), Math.min(road.speed, cap), road.motorway, road.name,
                    "Take " + road.name + " towards " + next.name, "turn"));
            at = next;
        }
        stretches.add(new Stretch(withoutRepeats(Arrays.asList(new double[] {to.lat, to.lon}, end)), localSpeed, false, to.name,
                "Continue to your destination in " + to.name, "turn"));
        stretches.removeIf(s -> s.points.size() < 2);
        return stretches;
    }

    /** One leg: its steps (one a stretch, then the arrival), its annotations, its points added to the geometry. */
    private JsonObject leg(List<Stretch> stretches, String arrival, String mode, List<double[]> geometry) {
        JsonArray steps = new JsonArray();
        JsonArray distances = new JsonArray(), durations = new JsonArray(), speeds = new JsonArray(), maxspeeds = new JsonArray();
        double legDistance = 0, legDuration = 0;
        List<String> names = new ArrayList<>();
        for (int s = 0; s < stretches.size(); s++) {
            Stretch stretch = stretches.get(s);
            if (!names.contains(stretch.name) && stretch.motorway) names.add(stretch.name);
            double stepDistance = 0, stepDuration = 0;
            for (int i = 0; i + 1 < stretch.points.size(); i++) {
                double[] a = stretch.points.get(i), b = stretch.points.get(i + 1);
                double d = distance(a[0], a[1], b[0], b[1]);
                double t = d / (stretch.speed / 3.6);
                distances.add(round(d));
                durations.add(round(t));
                speeds.add(round(stretch.speed / 3.6));
                JsonObject maxspeed = new JsonObject();
                maxspeed.addProperty("speed", (int) stretch.speed);
                maxspeed.addProperty("unit", "km/h");
                maxspeeds.add(maxspeed);
                stepDistance += round(d);
                stepDuration += round(t);
            }
            if (geometry.isEmpty()) geometry.add(stretch.points.get(0));
            geometry.addAll(stretch.points.subList(1, stretch.points.size()));
            String next = s + 1 < stretches.size() ? stretches.get(s + 1).instruction : "Arrive at " + arrival;
            steps.add(step(stretch.points, stretch.name, stretch.instruction, stretch.type, stepDistance, stepDuration, mode, next, (int) stretch.speed));
            legDistance += stepDistance;
            legDuration += stepDuration;
        }
        List<double[]> last = stretches.get(stretches.size() - 1).points;
        double[] end = last.get(last.size() - 1);
        steps.add(step(Arrays.asList(end, end), "", "You have arrived at your destination", "arrive", 0, 0, mode, null, 0));

        JsonObject annotation = new JsonObject();
        annotation.add("distance", distances);
        annotation.add("duration", durations);
        annotation.add("speed", speeds);
        annotation.add("maxspeed", maxspeeds);
        JsonObject admin = new JsonObject();
        admin.addProperty("countryCode", "FR");
        admin.addProperty("countryCodeAlpha3", "FRA");
        JsonArray admins = new JsonArray();
        admins.add(admin);
        JsonObject leg = new JsonObject();
        leg.addProperty("summary", String.join(", ", names));
        leg.addProperty("distance", round(legDistance));
        leg.addProperty("duration", round(legDuration));
        leg.addProperty("weight", round(legDuration));
        leg.add("admins", admins);
        leg.add("steps", steps);
        leg.add("annotation", annotation);
        return leg;
    }

    private JsonObject step(List<double[]> points, String name, String instruction, String type, double distance, double duration,
                            String mode, String next, int speedLimit) {
        double[] a = points.get(0), b = points.get(points.size() - 1);
        double bearing = points.size() > 1 ? bearing(a, points.get(1)) : 0;
        JsonObject maneuver = new JsonObject();
        maneuver.add("location", lonLat(a));
        maneuver.addProperty("bearing_before", 0);
        maneuver.addProperty("bearing_after", Math.round(bearing));
        maneuver.addProperty("instruction", instruction);
        maneuver.addProperty("type", type);
        JsonObject intersection = new JsonObject();
        intersection.add("location", lonLat(a));
        JsonArray bearings = new JsonArray();
        bearings.add(Math.round(bearing));
        intersection.add("bearings", bearings);
        JsonArray entry = new JsonArray();
        entry.add(true);
        intersection.add("entry", entry);
        intersection.addProperty("out", 0);
        JsonArray intersections = new JsonArray();
        intersections.add(intersection);

        JsonObject step = new JsonObject();
        step.addProperty("distance", round(distance));
        step.addProperty("duration", round(duration));
        step.addProperty("geometry", encode(points));
        step.addProperty("name", name);
        step.addProperty("mode", mode.equals("truck") || mode.equals("car") || mode.equals("motorcycle") ? "driving" : mode);
        step.add("maneuver", maneuver);
        step.addProperty("driving_side", "right");
        step.addProperty("weight", round(duration));
        step.add("intersections", intersections);
        if (speedLimit > 0) {
            step.addProperty("speedLimitSign", "vienna");
            step.addProperty("speedLimitUnit", "km/h");
        }
        JsonArray voice = new JsonArray();
        JsonArray banners = new JsonArray();
        if (next != null) {
            // said as the step starts, and again 500 m before its end when it is long enough
            voice.add(voice(distance, instruction));
            if (distance > 1000) voice.add(voice(500, "In 500 metres, " + next));
            JsonObject component = new JsonObject();
            component.addProperty("text", next);
            component.addProperty("type", "text");
            component.add("directions", new JsonArray());
            JsonArray components = new JsonArray();
            components.add(component);
            JsonObject primary = new JsonObject();
            primary.addProperty("text", next);
            primary.add("components", components);
            primary.addProperty("type", "turn");
            JsonObject banner = new JsonObject();
            banner.addProperty("distanceAlongGeometry", round(distance));
            banner.add("primary", primary);
            banners.add(banner);
        }
        step.add("voiceInstructions", voice);
        step.add("bannerInstructions", banners);
        return step;
    }

    private static JsonObject voice(double at, String text) {
        JsonObject voice = new JsonObject();
        voice.addProperty("distanceAlongGeometry", round(at));
        voice.addProperty("announcement", text);
        voice.addProperty("ssmlAnnouncement", "<speak>" + text + "</speak>");
        return voice;
    }

    /** Litres per 100 km (city;road;highway: city off the roads, highway on motorways) times the price. */
    private static double fuelCost(List<Stretch> stretches, Map<String, String> p) {
        String[] consumption = p.get("fuel_consumptions_per_hundred_km").split(";");
        double price = Double.parseDouble(p.get("fuel_cost"));
        double litres = 0;
        for (Stretch s : stretches) {
            int kind = s.type.equals("depart") || s.instruction.startsWith("Continue") ? 0 : s.motorway ? 2 : 1;
            double perHundred = Double.parseDouble(consumption[Math.min(kind, consumption.length - 1)]);
            litres += length(s.points) / 100000 * perHundred;
        }
        return litres * price;
    }

    private static List<double[]> withoutRepeats(List<double[]> points) {
        List<double[]> result = new ArrayList<>();
        for (double[] point : points) {
            if (result.isEmpty() || distance(result.get(result.size() - 1)[0], result.get(result.size() - 1)[1], point[0], point[1]) > 1) {
                result.add(point);
            }
        }
        return result;
    }

    private static JsonArray lonLat(double[] point) {
        JsonArray a = new JsonArray();
        a.add(point[1]);
        a.add(point[0]);
        return a;
    }

    private static double length(List<double[]> points) {
        double total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            total += distance(points.get(i)[0], points.get(i)[1], points.get(i + 1)[0], points.get(i + 1)[1]);
        }
        return total;
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double bearing(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** Encoded polyline of precision 6 (lat, lon pairs). */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e6), lon = Math.round(point[1] * 1e6);
            encodeSigned(lat - lastLat, out);
            encodeSigned(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encodeSigned(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static Reply error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("status", status);
        error.addProperty("message", message);
        return new Reply(status, error.toString());
    }

    private static JsonObject load(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** stubs/stubserver/data, found from the working directory up, or the folder -Dstubserver.data names. */
    static File dataDir() throws IOException {
        String property = System.getProperty("stubserver.data");
        if (property != null) return new File(property);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/stubserver/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IOException("stubs/stubserver/data not found from " + System.getProperty("user.dir"));
    }
}
