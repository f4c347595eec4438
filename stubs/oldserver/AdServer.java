/*
 * Replacement for the ad server of the ad SDK (com.sylario.adinapps), plain HTTP. The SDK asks its settings
 * at a fixed address (http://adserver.example/AdsFilter); the device's HTTP proxy setting brings that
 * request here, so this server also answers requests whose target is an absolute URL, by their path:
 *   GET /AdsFilter?appli&version&device&country   the settings XML: the application's id and version, the
 *        device, and one ad section ("as") a format (CB banner, FS full screen) and subtype that
 *        data/ads.json has a campaign for, with the URL of its adverts on this server
 *   GET /ads/{format}/{subType}?country            the advert XML of the campaign for the country: one creative
 *        part (the "Image" of a banner, the "FullScreen" of an interstitial) with its picture, click and
 *        tracking URLs, delivered from now for an hour; "no matching ad" when the country has none
 *   GET /creatives/{campaign}.png                  the campaign's picture: a PNG of its size and colour
 *   GET /track/{campaign}, /click/{campaign}       display and click records
 * An unknown application or version gets settings with no ad section.
 */
package oldserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AdServer extends OldServer {

    private final String application;
    private final String version;
    private final List<JsonObject> campaigns = new ArrayList<>();

    AdServer(JsonObject data) {
        super("ads");
        application = data.get("application").getAsString();
        version = data.get("version").getAsString();
        for (JsonElement c : data.getAsJsonArray("campaigns")) campaigns.add(c.getAsJsonObject());
        route("GET", "(?:https?://[^/]+)?/AdsFilter", this::settings);
        route("GET", "(?:https?://[^/]+)?/ads/([A-Z]+)/([^/]+)", this::advert);
        route("GET", "(?:https?://[^/]+)?/creatives/([^/]+)\\.png", this::creative);
        route("GET", "(?:https?://[^/]+)?/(?:track|click)/([^/]+)", r -> text(200, "text/plain", "ok"));
    }

    /** "http://localhost:port", where the adverts are. */
    public String baseUrl() {
        return "http://" + host();
    }

    private JsonObject campaign(String format, String subType, String country) {
        for (JsonObject c : campaigns) {
            if (c.get("format").getAsString().equals(format) && c.get("subType").getAsString().equals(subType)
                    && c.get("country").getAsString().equalsIgnoreCase(country)) {
                return c;
            }
        }
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Reply settings(Request r) {
        String country = r.param("country") == null ? "" : r.param("country");
        boolean known = application.equals(r.param("appli")) && version.equals(r.param("version"));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>");
        out.append("<ai>").append(xml(String.valueOf(r.param("appli")))).append("</ai>");
        out.append("<av>").append(xml(String.valueOf(r.param("version")))).append("</av>");
        out.append("<d>").append(xml(String.valueOf(r.param("device")))).append("</d>");
        out.append("<st>120</st><ao>true</ao><am>false</am>");
        out.append("<co>").append(xml(country)).append("</co>");
        if (known) {
            List<String> sections = new ArrayList<>();
            for (JsonObject c : campaigns) {
                String key = c.get("format").getAsString() + "/" + c.get("subType").getAsString();
                if (sections.contains(key)) continue;
                sections.add(key);
                out.append("<as><id>").append(xml(c.get("subType").getAsString())).append("</id>");
                out.append("<type>").append(c.get("format").getAsString()).append("</type>");
                out.append("<url t=\"10\">").append(xml(baseUrl() + "/ads/" + key + "?country=" + country + "&w=[width]&h=[height]"))
                        .append("</url></as>");
            }
        }
        out.append("</settings>");
        return text(200, "text/xml; charset=utf-8", out.toString());
    }

    private Reply advert(Request r) {
        String format = r.group(1);
        JsonObject c = campaign(format, r.group(2), r.param("country") == null ? "" : r.param("country"));
        if (c == null) {
            return text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads><error>no matching ad</error></ads>");
        }
        String name = c.get("name").getAsString();
        String part = format.equals("FS") ? "FullScreen" : "Image";
        // delivered from now for an hour, in the SDK's date format
        java.text.SimpleDateFormat dates = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.ROOT);
        long now = System.currentTimeMillis();
        String out = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads><adref>" + xml(name) + "</adref><placement>1</placement>"
                + "<start-date>" + dates.format(new java.util.Date(now)) + "</start-date>"
                + "<end-date>" + dates.format(new java.util.Date(now + 3600000L)) + "</end-date>"
                + "<clickthrough-url>" + xml(baseUrl() + "/click/" + name) + "</clickthrough-url>"
                + "<creative-part><name>" + part + "</name><type>Image</type>"
                + "<url>" + xml(baseUrl() + "/creatives/" + name + ".png") + "</url>"
                + "<clickthrough-url>" + xml(baseUrl() + "/click/" + name) + "</clickthrough-url>"
                + "<width>" + c.get("width").getAsInt() + "</width><height>" + c.get("height").getAsInt() + "</height>"
                + "<tracking-url>" + xml(baseUrl() + "/track/" + name) + "</tracking-url>"
                + "</creative-part></ads>";
        return text(200, "text/xml; charset=utf-8", out);
    }

    private Reply creative(Request r) {
        for (JsonObject c : campaigns) {
            if (c.get("name").getAsString().equals(r.group(1))) {
                int color = (int) Long.parseLong(c.get("color").getAsString().substring(1), 16);
                return new Reply(200, "image/png", MapServer.png(c.get("width").getAsInt(), c.get("height").getAsInt(), color));
            }
        }
        return text(404, "text/plain", "No creative " + r.group(1));
    }
}
