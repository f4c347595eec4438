/*
 * Replacement servers' geography: the towns and roads of data/towns.json and data/roads.json, with
 * what the servers compute from them: distances on the sphere, the nearest town to a point, a point
 * joined to the nearest road, towns matching a typed prefix, and the best path over the road graph
 * for a vehicle and an itinerary type (Dijkstra). Encoded polylines use the usual 1e5 scheme that
 * the app's PolylineDecoder reads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.regex.Pattern;

final class GeoData {

    static final double EARTH_RADIUS = 6371000.0;

    static final class Town {
        final String id;
        final String name;
        final String postcode;
        final String region;
        final String country;
        final String countryLabel;
        final double lat;
        final double lon;
        final int significance;
        /** A position's ways along the road it is joined to, to that road's towns; none for a town. */
        final List<Road> ways = new ArrayList<>();

        Town(JsonObject o, String countryLabel) {
            id = o.get("id").getAsString();
            name = o.get("name").getAsString();
            postcode = o.get("postcode").getAsString();
            region = o.get("region").getAsString();
            country = o.get("country").getAsString();
            this.countryLabel = countryLabel;
            lat = o.get("lat").getAsDouble();
            lon = o.get("lon").getAsDouble();
            significance = o.get("significance").getAsInt();
        }

        /** A position off the towns, named after the nearest town. */
        Town(Town near, double lat, double lon) {
            id = lat + ":" + lon;
            name = near.name;
            postcode = near.postcode;
            region = near.region;
            country = near.country;
            countryLabel = near.countryLabel;
            this.lat = lat;
            this.lon = lon;
            significance = 0;
        }

        String formattedCity() {
            return postcode + " " + name;
        }

        /** "Orléans, 45000, Loiret, France": the full line the completion service gives. */
        String fullLine() {
            return name + ", " + postcode + ", " + region + ", " + countryLabel;
        }
    }

    static final class Road {
        final Town from;
        final Town to;
        final String name;
        final boolean motorway;
        final double length;
        final int speed;
        final double toll;
        final List<double[]> shape = new ArrayList<>();

        Road(JsonObject o, Map<String, Town> towns) {
            from = towns.get(o.get("from").getAsString());
            to = towns.get(o.get("to").getAsString());
            name = o.get("name").getAsString();
            motorway = "motorway".equals(o.get("class").getAsString());
            length = o.get("length").getAsDouble();
            speed = o.get("speed").getAsInt();
            toll = o.get("toll").getAsDouble();
            for (JsonElement p : o.getAsJsonArray("shape")) {
                JsonArray a = p.getAsJsonArray();
                shape.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
            }
        }

        /** The part of a road from a position joined to it at `at` to its town `to`: `fraction` of its length. */
        Road(Road road, Town position, double[] at, List<double[]> shape, Town to, double fraction) {
            from = position;
            this.to = to;
            name = road.name;
            motorway = road.motorway;
            length = road.length * fraction + distance(position.lat, position.lon, at[0], at[1]);
            speed = road.speed;
            toll = Math.round(road.toll * fraction * 100) / 100.0;
            List<double[]> points = new ArrayList<>(shape);
            points.add(0, at);
            double[] last = {position.lat, position.lon};
            for (double[] q : points) {
                // no point twice: the position, or the road's next point, may be where it joins
                if (distance(last[0], last[1], q[0], q[1]) >= 1) this.shape.add(last = q);
            }
        }

        Town other(Town t) {
            return t == from ? to : from;
        }
    }

    /** One road of a path, driven from start to end. */
    static final class Leg {
        final Road road;
        final Town start;
        final Town end;

        Leg(Road road, Town start) {
            this.road = road;
            this.start = start;
            this.end = road.other(start);
        }

        /** Points from start to end, both towns included. */
        List<double[]> points() {
            List<double[]> points = new ArrayList<>();
            points.add(new double[]{start.lat, start.lon});
            List<double[]> shape = new ArrayList<>(road.shape);
            if (start != road.from) Collections.reverse(shape);
            points.addAll(shape);
            points.add(new double[]{end.lat, end.lon});
            return points;
        }
    }

    /** How a vehicle moves: its name as the app sends it (0 car, 1 truck, 2 pedestrian, 3 cycle, 4 motorcycle). */
    static final class Vehicle {
        final int code;
        final boolean caravan;

        Vehicle(int code, boolean caravan) {
            this.code = code;
            this.caravan = caravan;
        }

        boolean mayUse(Road road) {
            return !(road.motorway && (code == 2 || code == 3));
        }

        /** Average speed on a road, in km/h. */
        double speedOn(Road road) {
            switch (code) {
                case 2: return 5;
                case 3: return 18;
                case 1: return Math.min(road.speed, road.motorway ? 90 : 80) * 0.9;
                default:
                    double limit = caravan ? Math.min(road.speed, road.motorway ? 110 : 80) : road.speed;
                    return limit * 0.9;
            }
        }

        double secondsOn(Road road) {
            return road.length / (speedOn(road) / 3.6);
        }

        double tollOn(Road road) {
            if (code == 2 || code == 3) return 0;
            if (code == 4) return Math.round(road.toll * 0.6 * 100) / 100.0;
            if (code == 1 || caravan) return Math.round(road.toll * 1.5 * 100) / 100.0;
            return road.toll;
        }
    }

    final Map<String, Town> towns = new LinkedHashMap<>();
    final List<Road> roads = new ArrayList<>();

    GeoData(JsonObject townsJson, JsonObject roadsJson) {
        JsonObject countries = townsJson.getAsJsonObject("country");
        for (JsonElement t : townsJson.getAsJsonArray("towns")) {
            JsonObject o = t.getAsJsonObject();
            Town town = new Town(o, countries.get(o.get("country").getAsString()).getAsString());
            towns.put(town.id, town);
        }
        for (JsonElement r : roadsJson.getAsJsonArray("roads")) {
            roads.add(new Road(r.getAsJsonObject(), towns));
        }
    }

    /**
     * Where the point nearest to lat, lon lies on the segment from a to b, as a fraction of it (0 to 1),
     * on a plane whose longitudes are shortened by k (the cosine of a latitude).
     */
    static double fraction(double lat, double lon, double[] a, double[] b, double k) {
        double dx = (b[1] - a[1]) * k, dy = b[0] - a[0];
        double squared = dx * dx + dy * dy;
        return squared == 0 ? 0 : Math.max(0, Math.min(1, ((lon - a[1]) * k * dx + (lat - a[0]) * dy) / squared));
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    /**
     * The distance on the WGS84 ellipsoid (Vincenty's inverse formula), the way the app measures
     * along a route's line, so that distances along the line agree with its own to the metre.
     */
    static double ellipsoidDistance(double lat1, double lon1, double lat2, double lon2) {
        double a = 6378137.0;
        double b = 6356752.3142;
        double f = (a - b) / a;
        double l = Math.toRadians(lon2 - lon1);
        double u1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
        double u2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, sinSigma = 0, cosSigma = 0, sigma = 0, cosSqAlpha = 0, cos2SigmaM = 0;
        for (int i = 0; i < 20; i++) {
            double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
            double x = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            sinSigma = Math.sqrt(cosU2 * sinLambda * cosU2 * sinLambda + x * x);
            if (sinSigma == 0) return 0;
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double previous = lambda;
            lambda = l + (1 - c) * f * sinAlpha
                    * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs(lambda - previous) < 1e-12) break;
        }
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        return b * bigA * (sigma - deltaSigma);
    }

    /** The nearest town within maxDistance metres, or null. */
    Town nearest(double lat, double lon, double maxDistance) {
        Town best = null;
        double bestDistance = maxDistance;
        for (Town town : towns.values()) {
            double d = distance(lat, lon, town.lat, town.lon);
            if (d <= bestDistance) {
                best = town;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Where a route from a point starts: the nearest road within maxDistance that the vehicle may use
     * is joined at its point nearest to it; a town when that point is one, else the point itself with
     * its ways along that road to its two towns. Null when no road is that near.
     */
    Town join(double lat, double lon, Vehicle vehicle, double maxDistance) {
        Road best = null;
        double bestDistance = maxDistance;
        double[] at = null;
        int segment = 0;
        for (Road road : roads) {
            if (!vehicle.mayUse(road)) continue;
            List<double[]> p = new Leg(road, road.from).points();
            for (int i = 0; i + 1 < p.size(); i++) {
                double[] a = p.get(i), b = p.get(i + 1);
                double t = fraction(lat, lon, a, b, Math.cos(Math.toRadians(lat)));
                double[] q = {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
                double d = distance(lat, lon, q[0], q[1]);
                if (d < bestDistance) {
                    best = road;
                    bestDistance = d;
                    at = q;
                    segment = i;
                }
            }
        }
        if (best == null) return null;
        Town town = nearest(lat, lon, bestDistance + 1);
        if (town != null) return town;
        Town position = new Town(nearest(lat, lon, Double.MAX_VALUE), lat, lon);
        List<double[]> p = new Leg(best, best.from).points();
        double[] along = new double[p.size()];
        for (int i = 1; i < p.size(); i++) along[i] = along[i - 1] + distance(p.get(i - 1)[0], p.get(i - 1)[1], p.get(i)[0], p.get(i)[1]);
        double fromStart = along[segment] + distance(p.get(segment)[0], p.get(segment)[1], at[0], at[1]);
        List<double[]> back = new ArrayList<>(p.subList(1, segment + 1));
        Collections.reverse(back);
        position.ways.add(new Road(best, position, at, back, best.from, fromStart / along[p.size() - 1]));
        position.ways.add(new Road(best, position, at, p.subList(segment + 1, p.size() - 1), best.to, 1 - fromStart / along[p.size() - 1]));
        return position;
    }

    /** Folds case and accents: "Orléans" and "orleans" compare equal. */
    static String fold(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT);
    }

    /**
     * Towns whose name, or a word of it, or postcode starts with the typed text, the most significant
     * first. With whole true the name must equal the text (a geocoding query), or the text end with a
     * postcode of the town's department and its name (a street address, found as its town).
     */
    List<Town> matching(String text, boolean whole) {
        String q = fold(text.trim());
        List<Town> found = new ArrayList<>();
        if (q.isEmpty()) return found;
        for (Town town : towns.values()) {
            String name = fold(town.name);
            boolean match;
            if (whole) {
                String head = q.split(",")[0].trim();
                match = name.equals(head) || town.postcode.equals(head)
                        || head.matches(".*\\b" + town.postcode.substring(0, 2) + "\\d{3} " + Pattern.quote(name));
            } else {
                match = name.startsWith(q) || town.postcode.startsWith(q);
                for (String word : name.split("[ \\-']")) {
                    match |= word.startsWith(q);
                }
            }
            if (match) found.add(town);
        }
        found.sort(Comparator.comparingInt((Town t) -> -t.significance).thenComparing(t -> t.name));
        return found;
    }

    /** How a path is chosen, from the app's itinerary type and avoid options. */
    static final class Criteria {
        final int itineraryType;
        final boolean avoidTolls;
        final boolean avoidMotorways;
        final double fuelPrice;
        final double litresPer100;

        Criteria(int itineraryType, boolean avoidTolls, boolean avoidMotorways, double fuelPrice, double litresPer100) {
            this.itineraryType = itineraryType;
            this.avoidTolls = avoidTolls;
            this.avoidMotorways = avoidMotorways;
            this.fuelPrice = fuelPrice;
            this.litresPer100 = litresPer100;
        }

        double cost(Road road, Vehicle vehicle) {
            switch (itineraryType) {
                case 2: // shortest
                    return road.length;
                case 3: // discovery: the same time, but motorways count half again
                    return vehicle.secondsOn(road) * (road.motorway ? 1.5 : 1.0);
                case 4: // economical: fuel and tolls, in cents
                    return 100 * (road.length / 100000.0 * litresPer100 * fuelPrice + vehicle.tollOn(road));
                default: // recommended and fastest
                    return vehicle.secondsOn(road);
            }
        }
    }

    /** The best path from a to b, or null when none is allowed. banned roads are left out. */
    List<Leg> path(Town a, Town b, Vehicle vehicle, Criteria criteria, Set<Road> banned) {
        Map<Town, Double> best = new HashMap<>();
        Map<Town, Leg> via = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>(Comparator.comparingDouble(o -> (Double) o[1]));
        best.put(a, 0.0);
        queue.add(new Object[]{a, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Town town = (Town) head[0];
            double cost = (Double) head[1];
            if (cost > best.get(town)) continue;
            if (town == b) break;
            for (Road road : town.ways.isEmpty() ? roads : town.ways) {
                if (road.from != town && road.to != town) continue;
                if (banned.contains(road) || !vehicle.mayUse(road)) continue;
                if (criteria.avoidTolls && vehicle.tollOn(road) > 0) continue;
                if (criteria.avoidMotorways && road.motorway) continue;
                Town next = road.other(town);
                double c = cost + criteria.cost(road, vehicle);
                if (c < best.getOrDefault(next, Double.MAX_VALUE)) {
                    best.put(next, c);
                    via.put(next, new Leg(road, town));
                    queue.add(new Object[]{next, c});
                }
            }
        }
        if (!best.containsKey(b)) return null;
        List<Leg> legs = new ArrayList<>();
        for (Town t = b; t != a; t = via.get(t).start) legs.add(via.get(t));
        Collections.reverse(legs);
        return legs;
    }

    // ---------------------------------------------------------------------------------------------
    // encoded polylines: precision 1e5 for route geometries, 1e6 for manoeuvre schemas

    static String encodePolyline(List<double[]> points) {
        return encodePolyline(points, 1e5);
    }

    static String encodePolyline(List<double[]> points, double precision) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * precision);
            long lon = Math.round(p[1] * precision);
            encodeSigned(lat - lastLat, out);
            encodeSigned(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    /** One zoom level a point, one character each (level + 63): towns 3, shape points 1. */
    static String encodeLevels(List<Integer> levels) {
        StringBuilder out = new StringBuilder();
        for (int level : levels) encodeUnsigned(level, out);
        return out.toString();
    }

    private static void encodeSigned(long value, StringBuilder out) {
        encodeUnsigned(value < 0 ? ~(value << 1) : value << 1, out);
    }

    private static void encodeUnsigned(long value, StringBuilder out) {
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
