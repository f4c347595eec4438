/*
 * Replacement for the partner and static-content services (PoiUrlProfile.partnerBaseUrl,
 * PartnerCampaignProfile.partnerBaseUrl and the road-safety data of the road sheet):
 *   GET /static/vmn/ad/poibar/adinmap/6/conf.json?lg  the POI bar's partner buttons:
 *       {"content":[{"lg","confs":[{"res","type","provider","db","barTitle","idCampaign",
 *       "trackingUrl","didomiVendorId","poiBarSelectedTextColor"}]}]} for that language (lg: fra asked,
 *       fr answered, as the app compares it with the device's language)
 *   GET /api/roadsheet/3/partners?distance&departureName&departure&arrivalName&arrival&locale&origin
 *       the offers shown under a route of that length (km): their button's title (cta), the page it
 *       opens (tracking) and their view's tracking pixel (pixel)
 *   GET /api/affiliation/4/partners?locale&departure&arrival&distance&departureName&arrivalName&aid&origin&page
 *       the highlighted campaigns for a route of that length: [{"name","message","highlight",
 *       "url","img"}]
 *   GET /static/vmn/ad/securiteroutiere/data.json  the road-safety messages
 *   GET /adinmap/vmm/5/conf.json?lg  the same partner buttons as the older POI SDK's ad-in-map configuration
 *       (MTPUrlConf's staticBaseURL): {"contents":[{"language","conf":[{"type","database","provider",
 *       "barTitle","groupTitle","imgUrl"}]}]}, its language named as the device names it (AdInMapConfDB
 *       compares it with the device's language)
 *   GET /media/{path}.png  pictures (a plain placeholder), also below a partner's res folder, where the
 *       app asks android/v9/{density}/partner_poibar_logo.png and {density}/ad_in_map_icon[-actif].png
 * from data/partners.json and data/safety.json. Tracking URLs point at the collector server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class PartnerServer extends StubServer {

    private final JsonObject partners;
    private final JsonObject safety;
    private final CollectorServer collector;

    PartnerServer(JsonObject partners, JsonObject safety, CollectorServer collector) {
        super("partner");
        this.partners = partners;
        this.safety = safety;
        this.collector = collector;
        route("GET", "/static/vmn/ad/poibar/adinmap/6/conf\\.json", this::poiBar);
        route("GET", "/api/roadsheet/3/partners", this::itinerarySummary);
        route("GET", "/api/affiliation/4/partners", this::campaigns);
        route("GET", "/static/vmn/ad/securiteroutiere/data\\.json", this::safety);
        route("GET", "/adinmap/vmm/5/conf\\.json", this::adInMap);
        route("GET", "/media/(.+)\\.png", r -> new Reply(200, "image/png", PoiServer.PLACEHOLDER_PNG));
        route("GET", "/page/([^/]+)", r -> text(200, "text/html; charset=utf-8",
                "<html><head><title>" + r.group(1) + "</title></head><body><h1>" + r.group(1) + "</h1></body></html>"));
    }

    private String base(Request r) {
        return "http://" + r.header("Host");
    }

    private String pixel(String kind, String name, String extra) {
        return collector.baseUrl() + "/pixel/" + kind + "/" + name + (extra == null ? "" : "?" + extra);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }

    private Reply adInMap(Request r) {
        String lg = r.param("lg");
        if (lg == null || lg.isEmpty()) throw new BadRequest(400, "lg is missing");
        JsonArray confs = new JsonArray();
        for (JsonElement e : partners.getAsJsonArray("poiBar")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.getAsJsonObject("barTitle").has(lg)) continue;
            JsonObject c = new JsonObject();
            c.add("type", p.get("type"));
            c.add("database", p.get("db"));
            c.add("provider", p.get("provider"));
            c.add("barTitle", p.getAsJsonObject("barTitle").get(lg));
            c.add("groupTitle", p.getAsJsonObject("groupTitle").get(lg));
            c.addProperty("imgUrl", base(r) + p.get("res").getAsString());
            confs.add(c);
        }
        JsonObject block = new JsonObject();
        block.addProperty("language", twoLetterLanguage(lg));
        block.add("conf", confs);
        JsonArray contents = new JsonArray();
        contents.add(block);
        JsonObject root = new JsonObject();
        root.add("contents", contents);
        return json(root);
    }

    private Reply poiBar(Request r) {
        String lg = r.param("lg");
        if (lg == null || lg.isEmpty()) throw new BadRequest(400, "lg is missing");
        JsonArray confs = new JsonArray();
        for (JsonElement e : partners.getAsJsonArray("poiBar")) {
            JsonObject p = e.getAsJsonObject();
            boolean spoken = false;
            for (JsonElement l : p.getAsJsonArray("lg")) spoken |= l.getAsString().equals(lg);
            if (!spoken) continue;
            JsonObject c = new JsonObject();
            c.addProperty("res", base(r) + p.get("res").getAsString());
            c.add("type", p.get("type"));
            c.add("provider", p.get("provider"));
            c.add("db", p.get("db"));
            c.add("barTitle", p.getAsJsonObject("barTitle").get(lg));
            c.add("idCampaign", p.get("idCampaign"));
            c.addProperty("trackingUrl", pixel("poibar", p.get("provider").getAsString(), "lg=" + lg));
            c.add("didomiVendorId", p.get("didomiVendorId"));
            c.add("poiBarSelectedTextColor", p.get("poiBarSelectedTextColor"));
            confs.add(c);
        }
        JsonArray content = new JsonArray();
        if (confs.size() > 0) {
            JsonObject language = new JsonObject();
            language.addProperty("lg", twoLetterLanguage(lg));
            language.add("confs", confs);
            content.add(language);
        }
        JsonObject root = new JsonObject();
        root.add("content", content);
        return json(root);
    }

    /** The answer names its language as the device does (fr), the request as the server does (fra). */
    private static String twoLetterLanguage(String lg) {
        for (String code : java.util.Locale.getISOLanguages()) {
            if (new java.util.Locale(code).getISO3Language().equals(lg)) return code;
        }
        return lg;
    }

    private static double distanceKm(Request r) {
        String distance = r.param("distance");
        if (distance == null) throw new BadRequest(400, "distance is missing");
        return parseDouble(distance, "distance");
    }

    private Reply itinerarySummary(Request r) {
        double km = distanceKm(r);
        String trip = "departure=" + enc(r.param("departureName")) + "&arrival=" + enc(r.param("arrivalName")) + "&distance=" + enc(r.param("distance"));
        JsonArray out = new JsonArray();
        for (JsonElement e : partners.getAsJsonArray("itinerarySummary")) {
            JsonObject p = e.getAsJsonObject();
            if (km < p.get("minDistanceKm").getAsDouble()) continue;
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> field : p.entrySet()) {
                String key = field.getKey();
                if (key.equals("minDistanceKm") || key.equals("url")) continue;
                if (key.equals("images_path")) {
                    JsonObject images = new JsonObject();
                    for (Map.Entry<String, JsonElement> image : field.getValue().getAsJsonObject().entrySet()) {
                        String path = image.getValue().getAsString();
                        images.addProperty(image.getKey(), path.isEmpty() ? "" : base(r) + path);
                    }
                    o.add("images_path", images);
                } else {
                    o.add(key, field.getValue());
                }
            }
            String name = p.get("name").getAsString();
            // cta is the button's title, tracking the page that the button opens, pixel the view's tracking pixel
            o.addProperty("tracking", base(r) + p.get("url").getAsString() + "?" + trip);
            o.addProperty("pixel", pixel("roadsheet-view", name, trip));
            out.add(o);
        }
        return json(out);
    }

    private Reply campaigns(Request r) {
        double km = distanceKm(r);
        String arrival = r.param("arrivalName") == null ? "" : r.param("arrivalName");
        JsonArray out = new JsonArray();
        for (JsonElement e : partners.getAsJsonArray("campaigns")) {
            JsonObject p = e.getAsJsonObject();
            if (km < p.get("minDistanceKm").getAsDouble() || km > p.get("maxDistanceKm").getAsDouble()) continue;
            JsonObject o = new JsonObject();
            o.add("name", p.get("name"));
            o.addProperty("message", String.format(p.get("message").getAsString(), arrival));
            o.add("highlight", p.get("highlight"));
            o.addProperty("url", base(r) + p.get("url").getAsString() + "?aid=" + enc(r.param("aid")) + "&arrival=" + enc(arrival));
            o.addProperty("img", base(r) + p.get("img").getAsString());
            out.add(o);
        }
        return json(out);
    }

    private Reply safety(Request r) {
        JsonObject data = safety.deepCopy();
        data.remove("comment");
        return json(data);
    }
}
