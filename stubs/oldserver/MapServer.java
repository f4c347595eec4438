/*
 * Replacement for the map referential service of the REST server (APIRestMapReferentialRequest, host
 * APIRestRequest.defaultUrlBase, https, JSONP answers "IamNotJs(...)") and for the tile server that the
 * referentials point at:
 *   GET /apir/1/tiledMap.json/{lon}:{lat}:{zoom}/{width}:{height}/{lg}?layers=10001001&callback…
 *   GET /apir/1/tiledBestMap.json/{lon:lat:lon:lat}/{width}:{height}/{lg}?layers…   (the zoom that fits the box)
 *        {"tiledMap":{"layersList":[…]}}: one referential a layer asked among map (1), traffic (8) and light
 *        map (128), in the spherical Mercator "MDSPH" of 256-pixel tiles (pixel 0,0 at 180°W 85°N)
 *   GET /tiles/{layer}/{zoom}/{tile}?env…   a 256-pixel PNG: map tiles in a checkerboard of two colours
 *        (tile column + row even or odd), light map tiles grey, traffic tiles transparent. {tile} is the
 *        Base64 of the 20 digits of the bit-interleaved tile column and row that MapReferential writes.
 * It is also the mobile static host (APIURL.mobileStaticUrlBase) of the app's ad-in-map configuration:
 *   GET /static/adinmap/vmm/2/conf.json   {"{lg}":{"id","message","res"}}: a partner's POI database and its message
 *        in each language of the "adinmap" entry of data/ads.json, "res" the folder of its pictures
 *   GET /static/adinmap/vmm/2/res/{mdpi|hdpi|xhdpi}/{name}.png   the POI bar button (default and selected) and the
 *        map pin, each a PNG of one colour (the selected button darker), sized for the density
 * and of the group's apps (data/apps.json), which the account library asks there:
 *   GET /static/apps/android/store.json   [{"id","isFree","url_store","packageName","content":{"{lg}":{"name",
 *        "description","url_store_local"}},"icons":{"{density}":path}}]: every app, its text in each language
 *        (English's where it has none), its store page and its icon of each density (ldpi … xhdpi)
 *   GET /static/actions/android/conf.json   the favourites' menu: {"apps-res":[{"id","icon":{"{density}":path}}],
 *        "types":[{"type","actions":[{"id","label","packageName","stat"}]}],"trad-res":[{"{label}":{"{lg3}":text}}]},
 *        the apps that open a kind of favourite, by kind, and each action's label in each language (one a action,
 *        in the order of the actions)
 *   GET /static/{apps|actions}/android/icons/{density}/{id}.png   an app's icon, a PNG of its colour
 */
package oldserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MapServer extends OldServer {

    static final double RADIUS = 6378137.0;
    static final double ORIGIN = Math.PI * RADIUS;
    static final int TILE = 256;
    static final int MIN_ZOOM = 5;
    static final int MAX_ZOOM = 16;

    /** Tile colours (ARGB): the two map squares, the light map, and the transparent traffic. */
    public static final int MAP_EVEN = 0xFFF2EAD3;
    public static final int MAP_ODD = 0xFFCFE3C6;
    public static final int LIGHT = 0xFFDDDDDD;
    public static final int TRAFFIC = 0x00000000;
    /** The icon densities of the group's apps, with their icons' sizes. */
    static final String[] DENSITIES = {"ldpi", "mdpi", "hdpi", "xhdpi"};
    static final int[] ICON_SIZES = {36, 48, 72, 96};

    private volatile String tileHost;
    /** While set, the ad-in-map pictures are missing (404), as when the partner's folder is emptied. */
    public volatile boolean adInMapPicturesGone;
    private final JsonObject adInMap;
    private final JsonObject apps;

    MapServer() throws IOException {
        super("map");
        adInMap = OldServers.load(OldServers.dataDir(), "ads.json").getAsJsonObject("adinmap");
        // the app writes "/static/…" after the host and its own "/"
        route("GET", "/+static/adinmap/vmm/2/conf\\.json", this::adInMapConf);
        route("GET", "/static/adinmap/vmm/2/res/(mdpi|hdpi|xhdpi)/(ad_in_map_[a-z_0-9.]+)\\.png", this::adInMapPicture);
        apps = OldServers.load(OldServers.dataDir(), "apps.json");
        route("GET", "/static/apps/android/store\\.json", this::appsList);
        route("GET", "/static/actions/android/conf\\.json", this::favoritesMenu);
        route("GET", "/static/(?:apps|actions)/android/icons/(ldpi|mdpi|hdpi|xhdpi)/([a-z]+)\\.png", this::appIcon);
        route("GET", "/apir/1/tiledMap\\.json/([^/:]+):([^/:]+):(-?\\d+)/(\\d+):(\\d+)/([^/]+)", this::tiledMap);
        route("GET", "/apir/1/tiledBestMap\\.json/([^/:]+):([^/:]+):([^/:]+):([^/:]+)/(\\d+):(\\d+)/([^/]+)", this::bestMap);
        route("GET", "/tiles/(\\d+)/(\\d+)/(.+)", this::tile);
    }

    /** The host the referentials' tile URLs name (by default this server's own). */
    void setTileHost(String tileHost) {
        this.tileHost = tileHost;
    }

    private Reply adInMapConf(Request r) {
        JsonObject conf = new JsonObject();
        for (Map.Entry<String, JsonElement> message : adInMap.getAsJsonObject("messages").entrySet()) {
            JsonObject language = new JsonObject();
            language.addProperty("id", adInMap.get("id").getAsString());
            language.addProperty("message", message.getValue().getAsString());
            language.addProperty("res", "https://" + host() + "/static/adinmap/vmm/2/res/");
            conf.add(message.getKey(), language);
        }
        return json(conf);
    }

    private Reply adInMapPicture(Request r) {
        if (adInMapPicturesGone) return text(404, "text/plain", "No picture " + r.group(2));
        double scale = r.group(1).equals("mdpi") ? 1 : r.group(1).equals("hdpi") ? 1.5 : 2;
        boolean pin = r.group(2).equals("ad_in_map_icon");
        int color = (int) Long.parseLong(adInMap.get("color").getAsString().substring(1), 16);
        if (r.group(2).startsWith("ad_in_map_selected")) color = color & 0xFF000000 | (color & 0xFEFEFE) >> 1;
        int width = (int) Math.round((pin ? 24 : 64) * scale), height = (int) Math.round((pin ? 24 : 40) * scale);
        return new Reply(200, "image/png", png(width, height, color));
    }

    private Reply appsList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : apps.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject(), raw = new JsonObject();
            String packageName = app.get("packageName").getAsString();
            raw.addProperty("id", app.get("id").getAsString());
            raw.addProperty("isFree", app.get("free").getAsBoolean());
            raw.addProperty("url_store", "market://details?id=" + packageName);
            raw.addProperty("packageName", packageName);
            JsonObject content = new JsonObject();
            for (String lg : apps.getAsJsonObject("languages").keySet()) {
                JsonObject text = new JsonObject();
                text.addProperty("name", app.get("name").getAsString());
                text.addProperty("description", inLanguage(app.getAsJsonObject("description"), lg));
                text.addProperty("url_store_local", "market://details?id=" + packageName + "&hl=" + lg);
                content.add(lg, text);
            }
            raw.add("content", content);
            raw.add("icons", icons(app));
            list.add(raw);
        }
        return json(list);
    }

    private Reply favoritesMenu(Request r) {
        JsonArray appsRes = new JsonArray();
        Map<String, JsonArray> actionsByType = new LinkedHashMap<>();
        Map<String, JsonObject> labels = new HashMap<>();
        for (JsonElement e : apps.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (!app.has("actions")) continue;
            String id = app.get("id").getAsString();
            JsonObject res = new JsonObject();
            res.addProperty("id", id);
            res.add("icon", icons(app));
            appsRes.add(res);
            JsonObject label = new JsonObject();
            for (Map.Entry<String, JsonElement> lg : apps.getAsJsonObject("languages").entrySet()) {
                label.addProperty(lg.getValue().getAsString(), inLanguage(app.getAsJsonObject("actions").getAsJsonObject("label"), lg.getKey()));
            }
            labels.put("label_" + id, label);
            for (JsonElement type : app.getAsJsonObject("actions").getAsJsonArray("types")) {
                JsonObject action = new JsonObject();
                action.addProperty("id", id);
                action.addProperty("label", "label_" + id);
                action.addProperty("packageName", app.get("packageName").getAsString());
                action.addProperty("stat", "favorite.open." + id);
                actionsByType.computeIfAbsent(type.getAsString(), t -> new JsonArray()).add(action);
            }
        }
        JsonArray types = new JsonArray(), tradRes = new JsonArray();
        for (Map.Entry<String, JsonArray> actions : actionsByType.entrySet()) {
            JsonObject type = new JsonObject();
            type.addProperty("type", actions.getKey());
            type.add("actions", actions.getValue());
            types.add(type);
            for (JsonElement action : actions.getValue()) {
                String label = action.getAsJsonObject().get("label").getAsString();
                JsonObject trad = new JsonObject();
                trad.add(label, labels.get(label));
                tradRes.add(trad);
            }
        }
        JsonObject conf = new JsonObject();
        conf.add("apps-res", appsRes);
        conf.add("types", types);
        conf.add("trad-res", tradRes);
        return json(conf);
    }

    private static String inLanguage(JsonObject texts, String lg) {
        return (texts.has(lg) ? texts.get(lg) : texts.get("en")).getAsString();
    }

    private static JsonObject icons(JsonObject app) {
        JsonObject icons = new JsonObject();
        for (String density : DENSITIES) icons.addProperty(density, "icons/" + density + "/" + app.get("id").getAsString() + ".png");
        return icons;
    }

    private Reply appIcon(Request r) {
        int size = ICON_SIZES[Arrays.asList(DENSITIES).indexOf(r.group(1))];
        for (JsonElement e : apps.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("id").getAsString().equals(r.group(2))) {
                return new Reply(200, "image/png", png(size, size, (int) Long.parseLong(app.get("color").getAsString().substring(1), 16)));
            }
        }
        return text(404, "text/plain", "No app " + r.group(2));
    }

    private Reply tiledMap(Request r) {
        double lon = Double.parseDouble(r.group(1)), lat = Double.parseDouble(r.group(2));
        int zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Integer.parseInt(r.group(3))));
        return referentials(r, lon, lat, zoom);
    }

    private Reply bestMap(Request r) {
        double lon1 = Double.parseDouble(r.group(1)), lat1 = Double.parseDouble(r.group(2));
        double lon2 = Double.parseDouble(r.group(3)), lat2 = Double.parseDouble(r.group(4));
        int width = Integer.parseInt(r.group(5)), height = Integer.parseInt(r.group(6));
        double x1 = x(lon1), x2 = x(lon2), y1 = y(lat1), y2 = y(lat2);
        int zoom = MIN_ZOOM;
        for (int z = MAX_ZOOM; z >= MIN_ZOOM; z--) {
            double psp = psp(z);
            if (Math.abs(x2 - x1) / psp <= width && Math.abs(y2 - y1) / psp <= height) {
                zoom = z;
                break;
            }
        }
        double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((y1 + y2) / 2 / RADIUS)) - Math.PI / 2);
        return referentials(r, (lon1 + lon2) / 2, centerLat, zoom);
    }

    static double psp(int zoom) {
        return 2 * ORIGIN / (TILE * Math.pow(2, zoom));
    }

    static double x(double lon) {
        return RADIUS * Math.toRadians(lon);
    }

    static double y(double lat) {
        return RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private Reply referentials(Request r, double lon, double lat, int zoom) {
        String layers = r.param("layers") == null ? "00000001" : r.param("layers");
        JsonArray list = new JsonArray();
        int[] types = {1, 8, 128};
        int[] chars = {7, 4, 0};
        for (int i = 0; i < types.length; i++) {
            if (layers.length() == 8 && layers.charAt(chars[i]) == '1') list.add(layer(types[i], lon, lat, zoom));
        }
        JsonObject tiledMap = new JsonObject();
        tiledMap.add("layersList", list);
        JsonObject root = new JsonObject();
        root.add("tiledMap", tiledMap);
        return jsonp(r.param("callback") == null ? "IamNotJs" : r.param("callback"), root);
    }

    private JsonObject layer(int type, double lon, double lat, int zoom) {
        double psp = psp(zoom);
        double easting = x(lon), northing = y(lat);
        JsonObject layer = new JsonObject();
        layer.addProperty("type", type);
        JsonObject pixelCenter = new JsonObject();
        pixelCenter.addProperty("X", (easting + ORIGIN) / psp);
        pixelCenter.addProperty("Y", (ORIGIN - northing) / psp);
        layer.add("aaD", pixelCenter);
        JsonObject center = new JsonObject();
        center.addProperty("lat", lat);
        center.addProperty("lon", lon);
        layer.add("center", center);
        layer.addProperty("Lu", northing);
        layer.addProperty("ym", easting);
        layer.addProperty("zoomLevel", zoom);
        layer.addProperty("minZoomLevel", MIN_ZOOM);
        layer.addProperty("maxZoomLevel", MAX_ZOOM);
        layer.addProperty("Ps", psp);
        layer.addProperty("sv", "© Telsavel");
        layer.addProperty("referential", "MDSPH");
        // the scale bar: a round distance under 100 pixels, in metres or kilometres and in yards or miles
        double ground = psp * Math.cos(Math.toRadians(lat));
        JsonObject scale = new JsonObject();
        int[] metric = roundDistance(100 * ground);
        scale.addProperty("dist", metric[0] >= 1000 ? metric[0] / 1000 : metric[0]);
        scale.addProperty("Zi", metric[0] >= 1000 ? "km" : "m");
        scale.addProperty("w", (int) Math.round(metric[0] / ground));
        int[] imperial = roundDistance(100 * ground / 0.9144);
        boolean miles = imperial[0] >= 1760;
        int yards = miles ? roundDistance(100 * ground / 1609.344)[0] : imperial[0];
        scale.addProperty("distUK", yards);
        scale.addProperty("unitUK", miles ? "mi" : "yd");
        scale.addProperty("wUK", (int) Math.round(yards * (miles ? 1609.344 : 0.9144) / ground));
        layer.add("scale", scale);
        JsonObject tiledef = new JsonObject();
        tiledef.addProperty("id", type == 1 ? "map" : type == 8 ? "traffic" : "light");
        tiledef.addProperty("urlPrefix", "https://" + (tileHost != null ? tileHost : host()) + "/tiles/" + type + "/" + zoom + "/");
        layer.add("tiledef", tiledef);
        return layer;
    }

    /** The largest 1, 2 or 5 times a power of ten not above the value. */
    private static int[] roundDistance(double value) {
        int best = 1;
        for (int power = 1; power <= 10000000; power *= 10) {
            for (int f : new int[]{1, 2, 5}) if (f * power <= value) best = f * power;
        }
        return new int[]{best};
    }

    private Reply tile(Request r) {
        int type = Integer.parseInt(r.group(1));
        String code = r.path.group(3);
        if (code.contains(";")) return text(400, "text/plain", "One tile a request");
        int[] ij = tileOf(code);
        int color = type == 8 ? TRAFFIC : type == 128 ? LIGHT : ((ij[0] + ij[1]) % 2 == 0 ? MAP_EVEN : MAP_ODD);
        return new Reply(200, "image/png", png(TILE, TILE, color));
    }

    /** The column and row of a tile from the code MapReferential writes. */
    static int[] tileOf(String code) {
        String digits = new String(Base64.getDecoder().decode(code), StandardCharsets.US_ASCII);
        int a = Integer.parseInt(digits.substring(0, 10)), b = Integer.parseInt(digits.substring(10, 20));
        // the bit interleaving swaps the odd bits of the two numbers: doing it again undoes it
        int filter = 1, i = 0, j = 0;
        for (int k = 0; k < 10; k++) {
            i |= a & filter;
            j |= b & filter;
            filter <<= 1;
            i |= b & filter;
            j |= a & filter;
            filter <<= 1;
        }
        return new int[]{i, j};
    }

    /** A PNG of one colour (ARGB). */
    static byte[] png(int width, int height, int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int row = 0; row < height; row++) {
            raw.write(0);
            for (int col = 0; col < width; col++) {
                raw.write((argb >> 16) & 0xFF);
                raw.write((argb >> 8) & 0xFF);
                raw.write(argb & 0xFF);
                raw.write((argb >>> 24) & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(new byte[]{13, 10, 26, 10}, 0, 4);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 6;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int value) {
        b[at] = (byte) (value >>> 24);
        b[at + 1] = (byte) (value >>> 16);
        b[at + 2] = (byte) (value >>> 8);
        b[at + 3] = (byte) value;
    }
}
