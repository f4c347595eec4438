/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. A style holds the layers that its style document names, read from the style
 * service that apiBaseUrl points at (the replacement servers' mapstyle), none without it. */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A map style: its URI, the layers that its style document names, and the sources, layers and images added to it. */
public class Style {
    /**
     * The style service's address that mapbox://styles/{owner}/{id} resolves against ({apiBaseUrl}/styles/v1/{owner}/{id}),
     * as the served SDK's API base URL; null: no document is read and the style has no layers of its own.
     */
    public static String apiBaseUrl;

    private final String uri;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    boolean fullyLoaded;

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** Adds the layers that the style's document names, with their visibility; a document that can't be read adds none. */
    void loadDocument() {
        if (apiBaseUrl == null || uri == null || !uri.startsWith("mapbox://styles/")) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apiBaseUrl + "/styles/v1/" + uri.substring("mapbox://styles/".length())).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            if (connection.getResponseCode() != 200) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            JSONArray documentLayers = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("layers");
            for (int i = 0; i < documentLayers.length(); i++) {
                JSONObject layer = documentLayers.getJSONObject(i);
                DocumentLayer added = new DocumentLayer(layer.getString("id"), layer.getString("type"));
                JSONObject layout = layer.optJSONObject("layout");
                if (layout != null && layout.has("visibility")) added.setProperties(PropertyFactory.visibility(layout.getString("visibility")));
                layers.add(added);
            }
        } catch (Exception e) {
            android.util.Log.w("Style", "style document of " + uri + " not read", e);
        }
    }

    /** A layer of the style's document (a line, fill, symbol … layer of the served SDK). */
    static final class DocumentLayer extends Layer {
        final String type;

        DocumentLayer(String id, String type) {
            super(id);
            this.type = type;
        }
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }

    public void addLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public void addImage(String name, Bitmap bitmap) {
        images.put(name, bitmap);
    }

    public void addImage(String name, Bitmap bitmap, boolean sdf) {
        images.put(name, bitmap);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
