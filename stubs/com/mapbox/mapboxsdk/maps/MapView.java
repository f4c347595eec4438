/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map view: a plain background whose colour tells the styles apart, the style's symbols (their images, at their
 * places) and a dot at the user's location. Taps, long presses and drags reach the map's listeners.
 */
public class MapView extends FrameLayout {
    private static final int[] STYLE_COLOURS = {0xFFEDE6D6, 0xFF3C5A3C, 0xFFD6E4ED, 0xFF25324A, 0xFFE3EDD6, 0xFFE0D6ED};

    private final MapboxMap mapboxMap;
    private final List<OnMapReadyCallback> awaitingMap = new ArrayList<>();
    private final List<OnDidFinishLoadingStyleListener> styleListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraDidChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishLoadingMapListener> mapLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishRenderingFrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private boolean ready;
    private boolean destroyed;
    private float downX, downY;
    private long downTime;
    private boolean moving;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, MapboxMapOptions options) {
        this(context, (AttributeSet) null, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = new MapboxMap(this);
        setWillNotDraw(false);
        setBackgroundColor(STYLE_COLOURS[0]);
        post(() -> {
            ready = true;
            for (OnDidFinishLoadingMapListener listener : mapLoadedListeners) listener.onDidFinishLoadingMap();
            for (OnMapReadyCallback callback : new ArrayList<>(awaitingMap)) callback.onMapReady(mapboxMap);
            awaitingMap.clear();
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(mapboxMap);
        } else {
            awaitingMap.add(callback);
        }
    }

    public float getPixelRatio() {
        return getResources().getDisplayMetrics().density;
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onLowMemory() { }
    public void onSaveInstanceState(Bundle outState) { }

    public void onDestroy() {
        destroyed = true;
        awaitingMap.clear();
    }

    public void addOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) { styleListeners.add(listener); }
    public void removeOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) { styleListeners.remove(listener); }
    public void addOnCameraDidChangeListener(OnCameraDidChangeListener listener) { cameraListeners.add(listener); }
    public void removeOnCameraDidChangeListener(OnCameraDidChangeListener listener) { cameraListeners.remove(listener); }
    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) { mapLoadedListeners.add(listener); }
    public void removeOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) { mapLoadedListeners.remove(listener); }
    public void addOnDidFinishRenderingFrameListener(OnDidFinishRenderingFrameListener listener) { frameListeners.add(listener); }
    public void removeOnDidFinishRenderingFrameListener(OnDidFinishRenderingFrameListener listener) { frameListeners.remove(listener); }

    void onStyleLoaded() {
        String uri = mapboxMap.getStyle().getUri();
        setBackgroundColor(STYLE_COLOURS[Math.floorMod(uri == null ? 0 : uri.hashCode(), STYLE_COLOURS.length)]);
        for (OnDidFinishLoadingStyleListener listener : styleListeners) listener.onDidFinishLoadingStyle();
        invalidate();
    }

    void onCameraChanged() {
        for (OnCameraDidChangeListener listener : cameraListeners) listener.onCameraDidChange(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Style style = mapboxMap.getStyle();
        if (style != null) {
            for (Layer layer : style.getLayers()) {
                if (!(layer instanceof SymbolLayer) || Property.NONE.equals(layer.getVisibility().value)) continue;
                PropertyValue<?> iconImage = layer.getProperty("icon-image");
                for (Feature feature : mapboxMap.renderedFeatures((SymbolLayer) layer)) {
                    Object name = iconImage == null ? null : iconImage.value instanceof Expression
                            ? ((Expression) iconImage.value).evaluate(feature.properties()) : iconImage.value;
                    Bitmap image = name == null ? null : style.getImage(name.toString());
                    if (image == null) continue;
                    Point point = (Point) feature.geometry();
                    PointF screen = mapboxMap.getProjection().toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                    canvas.drawBitmap(image, screen.x - image.getWidth() / 2f, screen.y - image.getHeight(), null);
                }
            }
        }
        LocationComponent locationComponent = mapboxMap.getLocationComponent();
        if (locationComponent.isLocationComponentEnabled() && locationComponent.getLastKnownLocation() != null) {
            PointF screen = mapboxMap.getProjection().toScreenLocation(new LatLng(
                    locationComponent.getLastKnownLocation().getLatitude(), locationComponent.getLastKnownLocation().getLongitude()));
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(screen.x, screen.y, 9 * getPixelRatio(), paint);
            paint.setColor(0xFF1E64C8);
            canvas.drawCircle(screen.x, screen.y, 6 * getPixelRatio(), paint);
        }
        for (OnDidFinishRenderingFrameListener listener : frameListeners) listener.onDidFinishRenderingFrame(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                moving = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moving && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    moving = true;
                    mapboxMap.getLocationComponent().dismissTracking();
                    for (MapboxMap.OnMoveListener listener : mapboxMap.moveListeners) listener.onMoveBegin(mapboxMap.getGesturesManager().getMoveGestureDetector());
                }
                if (moving) {
                    PointF center = new PointF(getWidth() / 2f - (event.getX() - downX), getHeight() / 2f - (event.getY() - downY));
                    LatLng target = mapboxMap.getProjection().fromScreenLocation(center);
                    mapboxMap.setCameraPosition(new CameraPosition.Builder(mapboxMap.getCameraPosition()).target(target).build());
                    downX = event.getX();
                    downY = event.getY();
                    for (MapboxMap.OnMoveListener listener : mapboxMap.moveListeners) listener.onMove(mapboxMap.getGesturesManager().getMoveGestureDetector());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moving) {
                    for (MapboxMap.OnMoveListener listener : mapboxMap.moveListeners) listener.onMoveEnd(mapboxMap.getGesturesManager().getMoveGestureDetector());
                } else {
                    LatLng point = mapboxMap.getProjection().fromScreenLocation(new PointF(event.getX(), event.getY()));
                    if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        for (MapboxMap.OnMapLongClickListener listener : mapboxMap.mapLongClickListeners) {
                            if (listener.onMapLongClick(point)) break;
                        }
                    } else {
                        for (MapboxMap.OnMapClickListener listener : mapboxMap.mapClickListeners) {
                            if (listener.onMapClick(point)) break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnDidFinishLoadingStyleListener {
        void onDidFinishLoadingStyle();
    }

    public interface OnCameraDidChangeListener {
        void onCameraDidChange(boolean animated);
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }

    public interface OnDidFinishRenderingFrameListener {
        void onDidFinishRenderingFrame(boolean fully);
    }
}
