/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The map of a MapView: camera, style and listeners. Camera moves happen at once (no animation). */
public final class MapboxMap {
    /** Distance (in density-independent pixels) within which a tap hits a symbol. */
    private static final float HIT_RADIUS_DP = 24;

    private final MapView mapView;
    private final Projection projection;
    private final LocationComponent locationComponent;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(46.5, 2.5), 5, 0, 0);
    private Style style;
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    final List<OnMapLongClickListener> mapLongClickListeners = new CopyOnWriteArrayList<>();
    final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private AndroidGesturesManager gesturesManager;
    private double minZoom = 0;
    private double maxZoom = 25.5;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
        this.locationComponent = new LocationComponent(this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The zoom stays within the zoom preferences. */
    public void setCameraPosition(CameraPosition cameraPosition) {
        double zoom = Math.max(minZoom, Math.min(maxZoom, cameraPosition.zoom));
        if (zoom != cameraPosition.zoom) {
            cameraPosition = new CameraPosition.Builder(cameraPosition).zoom(zoom).build();
        }
        if (!cameraPosition.equals(this.cameraPosition)) {
            this.cameraPosition = cameraPosition;
            mapView.onCameraChanged();
        }
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        setCameraPosition(cameraPosition);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        setCameraPosition(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public Style getStyle() {
        return style;
    }

    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null && style.isFullyLoaded()) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            awaitingStyle.add(onStyleLoaded);
        }
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /**
     * The new style has the layers of its document, and no sources nor images; it is loaded on the main thread's next
     * turn, then the callback, the callers waiting for a style and the view's style listeners are told, in that order.
     */
    public void setStyle(String uri, final Style.OnStyleLoaded callback) {
        final Style newStyle = new Style(uri);
        style = newStyle;
        mapView.post(() -> {
            if (style != newStyle) return;
            newStyle.loadDocument();
            newStyle.fullyLoaded = true;
            // as in the real map, the style's own callbacks run before the view's style listeners
            if (callback != null) callback.onStyleLoaded(newStyle);
            for (Style.OnStyleLoaded waiting : new ArrayList<>(awaitingStyle)) {
                waiting.onStyleLoaded(newStyle);
            }
            awaitingStyle.clear();
            mapView.onStyleLoaded();
        });
    }

    public void addOnMapClickListener(OnMapClickListener listener) { mapClickListeners.add(listener); }
    public void removeOnMapClickListener(OnMapClickListener listener) { mapClickListeners.remove(listener); }
    public void addOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListeners.add(listener); }
    public void removeOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListeners.remove(listener); }
    public void addOnMoveListener(OnMoveListener listener) { moveListeners.add(listener); }
    public void removeOnMoveListener(OnMoveListener listener) { moveListeners.remove(listener); }

    /** The gesture detectors (the served gestures package); the map's drags are reported with its move detector. */
    public AndroidGesturesManager getGesturesManager() {
        if (gesturesManager == null) {
            gesturesManager = new AndroidGesturesManager(mapView.getContext());
        }
        return gesturesManager;
    }

    public List<Marker> getSelectedMarkers() {
        return selectedMarkers;
    }

    /** Features of the given layers (all when none is named) drawn within reach of the point, topmost layer first. */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        float radius = HIT_RADIUS_DP * mapView.getPixelRatio();
        RectF box = new RectF(coordinates.x - radius, coordinates.y - radius, coordinates.x + radius, coordinates.y + radius);
        return queryRenderedFeatures(box, null, layerIds);
    }

    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) {
        return queryRenderedFeatures(coordinates, null, layerIds);
    }

    /** Features of the given layers (all when none is named) drawn inside the box that pass the filter, topmost layer first. */
    public List<Feature> queryRenderedFeatures(RectF coordinates, Expression filter, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        if (style == null) return result;
        List<String> wanted = Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!(layer instanceof SymbolLayer) || (!wanted.isEmpty() && !wanted.contains(layer.getId()))) continue;
            if (Property.NONE.equals(layer.getVisibility().value)) continue;
            for (Feature feature : renderedFeatures((SymbolLayer) layer)) {
                if (filter != null && !Boolean.TRUE.equals(filter.evaluate(feature.properties()))) continue;
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (coordinates.contains(screen.x, screen.y)) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    /** The point features of the layer's GeoJSON source that pass the layer's filter. */
    List<Feature> renderedFeatures(SymbolLayer layer) {
        List<Feature> result = new ArrayList<>();
        Source source = style.getSource(layer.getSourceId());
        if (!(source instanceof GeoJsonSource)) return result;
        for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
            if (feature.geometry() instanceof Point) result.add(feature);
        }
        return result;
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }
}
