/*
 * The oldest version's servers' geography, from data/geo.json: towns with their streets, roads between
 * towns (with their shape, speed, length and toll) and POIs. It computes what the servers answer:
 * distances, addresses matching a typed text, the POIs of an area, and the best path over the roads
 * for an itinerary type and its avoid options (Dijkstra), with its trace.
 */
package oldserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

final class OldGeo {

    static final double EARTH_RADIUS = 6371000.0;

    static final class Town {
        final String id;
        final String name;
        final String postcode;
        final String region;
        final String countryLabel;
        final double lat;
        final double lon;
        final List<String> streets = new ArrayList<>();

        Town(JsonObject o) {
            id = o.get("id").getAsString();
            name = o.get("name").getAsString();
            postcode = o.get("postcode").getAsString();
            region = o.get("region").getAsString();
            countryLabel = o.get("countryLabel").getAsString();
            lat = o.get("lat").getAsDouble();
            lon = o.get("lon").getAsDouble();
            for (JsonElement s : o.getAsJsonArray("streets")) streets.add(s.getAsString());
        }

        String cityLine() {
            return postcode + " " + name;
        }
    }

    /** A found place: a town (city) or a street of a town (address). */
    static final class Place {
        final Town town;
        final String street;
        final int number;

        Place(Town town, String street, int number) {
            this.town = town;
            this.street = street;
            this.number = number;
        }

        boolean isAddress() {
            return street != null;
        }

        String addressLine() {
            return street == null ? "" : (number > 0 ? number + " " : "") + street;
        }

        /** A street lies a little east of its town's centre, further for each street of the list. */
        double lat() {
            return street == null ? town.lat : town.lat + 0.002 * (number % 7) / 7.0;
        }

        double lon() {
            return street == null ? town.lon : town.lon + 0.004 * (town.streets.indexOf(street) + 1);
        }
    }

    static final class Road {
        final Town from;
        final Town to;
        final String name;
        final boolean motorway;
        final double toll;
        final double length;
        final int speed;
        final List<double[]> shape = new ArrayList<>();

        Road(JsonObject o, Map<String, Town> towns) {
            from = towns.get(o.get("from").getAsString());
            to = towns.get(o.get("to").getAsString());
            name = o.get("name").getAsString();
            motorway = o.get("motorway").getAsBoolean();
            toll = o.get("toll").getAsDouble();
            length = o.get("length").getAsDouble();
            speed = o.get("speed").getAsInt();
            for (JsonElement p : o.getAsJsonArray("shape")) {
                JsonArray a = p.getAsJsonArray();
                shape.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
            }
        }

        double seconds() {
            return length / (speed / 3.6);
        }
    }

    /** One road taken in a direction. */
    static final class Leg {
        final Road road;
        final Town start;
        final Town end;

        Leg(Road road, Town start) {
            this.road = road;
            this.start = start;
            this.end = road.from == start ? road.to : road.from;
        }

        /** The points of the leg from its start to its end, both towns included. */
        List<double[]> points() {
            List<double[]> points = new ArrayList<>();
            points.add(new double[]{start.lat, start.lon});
            List<double[]> shape = new ArrayList<>(road.shape);
            if (road.from != start) Collections.reverse(shape);
            points.addAll(shape);
            points.add(new double[]{end.lat, end.lon});
            return points;
        }
    }

    static final class Poi {
        final String db;
        final String id;
        final String productId;
        final int pictoId;
        final String name;
        final Town town;
        final double lat;
        final double lon;
        final String address;
        final String phone;
        final int[] metas = new int[6];

        Poi(JsonObject o, Map<String, Town> towns) {
            db = o.get("db").getAsString();
            id = o.get("id").getAsString();
            productId = o.has("productId") ? o.get("productId").getAsString() : null;
            pictoId = o.get("pictoId").getAsInt();
            name = o.get("name").getAsString();
            town = towns.get(o.get("town").getAsString());
            lat = o.get("lat").getAsDouble();
            lon = o.get("lon").getAsDouble();
            address = o.get("address").getAsString();
            phone = o.get("phone").getAsString();
            JsonArray m = o.getAsJsonArray("metas");
            for (int i = 0; i < metas.length; i++) metas[i] = m.get(i).getAsInt();
        }
    }

    final Map<String, Town> towns = new LinkedHashMap<>();
    final List<Road> roads = new ArrayList<>();
    final List<Poi> pois = new ArrayList<>();

    OldGeo(JsonObject data) {
        for (JsonElement t : data.getAsJsonArray("towns")) {
            Town town = new Town(t.getAsJsonObject());
            towns.put(town.id, town);
        }
        for (JsonElement r : data.getAsJsonArray("roads")) roads.add(new Road(r.getAsJsonObject(), towns));
        for (JsonElement p : data.getAsJsonArray("pois")) pois.add(new Poi(p.getAsJsonObject(), towns));
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Lower case, without accents, punctuation turned into spaces. */
    static String fold(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** The places whose name the query holds: the streets named (with a leading number) or else the towns. */
    List<Place> geocode(String query) {
        String q = " " + fold(query) + " ";
        List<Place> found = new ArrayList<>();
        for (Town town : towns.values()) {
            boolean townNamed = q.contains(" " + fold(town.name) + " ") || q.contains(" " + town.postcode + " ");
            for (String street : town.streets) {
                String s = fold(street);
                int at = q.indexOf(" " + s + " ");
                if (at >= 0 && (townNamed || towns.size() == 1)) {
                    String before = q.substring(0, at).trim();
                    String[] words = before.isEmpty() ? new String[0] : before.split(" ");
                    int number = 0;
                    if (words.length > 0 && words[words.length - 1].matches("[0-9]{1,4}")) {
                        number = Integer.parseInt(words[words.length - 1]);
                    }
                    found.add(new Place(town, street, number));
                }
            }
        }
        if (!found.isEmpty()) return found;
        for (Town town : towns.values()) {
            if (q.contains(" " + fold(town.name) + " ") || q.contains(" " + town.postcode + " ")) {
                found.add(new Place(town, null, 0));
            }
        }
        return found;
    }

    /** A completion: its line and where the typed text sits in it. */
    static final class Completion {
        final String line;
        final int start;
        final int length;

        Completion(String line, int start, int length) {
            this.line = line;
            this.start = start;
            this.length = length;
        }
    }

    /**
     * Towns and streets whose name has a word starting with the typed text (folded), towns first, at most nb.
     */
    List<Completion> complete(String typed, int nb) {
        String t = fold(typed);
        List<Completion> found = new ArrayList<>();
        if (t.isEmpty()) return found;
        for (Town town : towns.values()) {
            add(found, town.name, town.name + ", " + town.postcode + ", " + town.region + ", " + town.countryLabel, t);
        }
        for (Town town : towns.values()) {
            for (String street : town.streets) {
                add(found, street, street + ", " + town.cityLine() + ", " + town.countryLabel, t);
            }
        }
        return found.size() > nb ? new ArrayList<>(found.subList(0, nb)) : found;
    }

    private static void add(List<Completion> found, String name, String line, String typed) {
        String folded = fold(name);
        int at = folded.startsWith(typed) ? 0 : folded.indexOf(" " + typed);
        if (at < 0) return;
        if (at > 0) at++;
        // Folding keeps one character for each letter of a name made of letters and single spaces.
        found.add(new Completion(line, Math.min(at, name.length()), Math.min(typed.length(), name.length() - Math.min(at, name.length()))));
    }

    Town nearestTown(double lat, double lon) {
        Town best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Town town : towns.values()) {
            double d = distance(lat, lon, town.lat, town.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = town;
            }
        }
        return best;
    }

    List<Poi> poisIn(double north, double west, double south, double east, List<String> dbs) {
        List<Poi> found = new ArrayList<>();
        for (Poi poi : pois) {
            if (poi.lat <= north && poi.lat >= south && poi.lon >= west && poi.lon <= east && dbs.contains(poi.db)) {
                found.add(poi);
            }
        }
        return found;
    }

    Poi poi(String productId, String id) {
        for (Poi poi : pois) {
            if (poi.id.equals(id) && (productId == null || productId.equals(poi.productId))) return poi;
        }
        return null;
    }

    /** What the itinerary options ask: the cost to minimise and the roads to leave out. */
    static final class Criteria {
        /** 0 recommended, 1 fastest, 2 shortest, 3 discovery, 4 economical. */
        int itineraryType;
        boolean avoidTolls;
        boolean favourMotorways;

        double cost(Road road) {
            switch (itineraryType) {
                case 2:
                    return road.length;
                case 3:
                    return road.motorway ? road.seconds() * 3 : road.seconds();
                case 4:
                    return road.length * 0.00007 * 1.8 + road.toll;
                default:
                    return road.motorway && favourMotorways ? road.seconds() * 0.9 : road.seconds();
            }
        }

        boolean allows(Road road) {
            return !(avoidTolls && road.toll > 0);
        }
    }

    /** The best path from one town to another, or null when no allowed road joins them. */
    List<Leg> path(Town from, Town to, Criteria criteria) {
        Map<Town, Double> best = new HashMap<>();
        Map<Town, Leg> via = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        best.put(from, 0.0);
        queue.add(new Object[]{from, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Town town = (Town) head[0];
            double cost = (Double) head[1];
            if (cost > best.get(town)) continue;
            if (town == to) break;
            for (Road road : roads) {
                if ((road.from != town && road.to != town) || !criteria.allows(road)) continue;
                Leg leg = new Leg(road, town);
                double next = cost + criteria.cost(road);
                Double known = best.get(leg.end);
                if (known == null || next < known) {
                    best.put(leg.end, next);
                    via.put(leg.end, leg);
                    queue.add(new Object[]{leg.end, next});
                }
            }
        }
        if (from != to && !via.containsKey(to)) return null;
        List<Leg> legs = new ArrayList<>();
        for (Town at = to; at != from; at = via.get(at).start) legs.add(via.get(at));
        Collections.reverse(legs);
        return legs;
    }

    /** Google's encoded polyline of [lat, lon] points (1e-5 degrees). */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encodeSigned(lat - lastLat, out);
            encodeSigned(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    /** Pairs of integers, each delta coded like a polyline. */
    static String encodeIntegerPairs(List<long[]> pairs) {
        StringBuilder out = new StringBuilder();
        long last0 = 0, last1 = 0;
        for (long[] p : pairs) {
            encodeSigned(p[0] - last0, out);
            encodeSigned(p[1] - last1, out);
            last0 = p[0];
            last1 = p[1];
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
}
