/*
 * Replacement for the map style service that the Mapbox map resolves mapbox://styles/{owner}/{id}
 * against (the Mapbox stand-in's Style.apiBaseUrl):
 *   GET /styles/v1/{owner}/{id}  the style document {"version":8,"name","sources","layers":[{"id","type",
 *       "source","layout":{"visibility"},"paint"}]}: the style's own layers from data/styles.json, then
 *       the traffic flow layers (Traffic_*), hidden; an id ending in -dev or -staging is that profile's
 *       copy of the style; an unknown style: 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MapStyleServer extends StubServer {

    private final JsonObject styles;

    MapStyleServer(JsonObject styles) {
        super("mapstyle");
        this.styles = styles;
        route("GET", "/styles/v1/([^/]+)/([^/?]+)", this::style);
    }

    private Reply style(Request r) {
        String id = r.group(2);
        JsonObject style = styles.getAsJsonObject("styles").getAsJsonObject(id.replaceAll("-(dev|staging)$", ""));
        if (style == null) return error(404, 404, "No style " + r.group(1) + "/" + id);
        JsonArray layers = new JsonArray();
        JsonObject background = new JsonObject();
        background.addProperty("id", "background");
        background.addProperty("type", "background");
        background.add("paint", paint("background-color", style.get("background").getAsString()));
        layers.add(background);
        for (JsonElement e : style.getAsJsonArray("layers")) {
            JsonObject layer = e.getAsJsonObject().deepCopy();
            layer.addProperty("source", layer.get("type").getAsString().equals("raster") ? "imagery" : "base");
            layers.add(layer);
        }
        for (JsonElement e : styles.getAsJsonArray("trafficLayers")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject layer = new JsonObject();
            layer.add("id", t.get("id"));
            layer.add("type", t.get("type"));
            layer.addProperty("source", "traffic");
            JsonObject layout = new JsonObject();
            layout.addProperty("visibility", "none");
            layer.add("layout", layout);
            layer.add("paint", paint("line-color", t.get("color").getAsString()));
            layers.add(layer);
        }
        JsonObject sources = new JsonObject();
        for (String source : new String[]{"base", "imagery", "traffic"}) {
            JsonObject s = new JsonObject();
            s.addProperty("type", source.equals("imagery") ? "raster" : "vector");
            sources.add(source, s);
        }
        JsonObject document = new JsonObject();
        document.addProperty("version", 8);
        document.addProperty("name", id);
        document.add("sources", sources);
        document.add("layers", layers);
        return json(document);
    }

    private static JsonObject paint(String property, String colour) {
        JsonObject paint = new JsonObject();
        paint.addProperty(property, colour);
        return paint;
    }
}
