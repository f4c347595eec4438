/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/** Web Mercator with 512-pixel tiles, north up, no tilt, around the map's camera. */
public class Projection {
    static final double TILE_SIZE = 512;
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    /** World pixel coordinates of a point at the zoom. */
    public static PointF project(LatLng latLng, double zoom) {
        double scale = TILE_SIZE * Math.pow(2, zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.getLatitude()));
        double x = (latLng.getLongitude() + 180) / 360 * scale;
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new PointF((float) x, (float) y);
    }

    static LatLng unproject(double x, double y, double zoom) {
        double scale = TILE_SIZE * Math.pow(2, zoom);
        double lng = x / scale * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public float getPixelRatio() {
        return mapView.getPixelRatio();
    }

    public float getWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    public float getHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    /** Zoom levels count in density-independent pixels: on screen, the world is pixelRatio times larger. */
    private double screenZoom() {
        return mapboxMap.getCameraPosition().zoom + Math.log(mapView.getPixelRatio()) / Math.log(2);
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        PointF center = project(camera.target, screenZoom());
        PointF point = project(latLng, screenZoom());
        return new PointF(point.x - center.x + getWidth() / 2, point.y - center.y + getHeight() / 2);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        PointF center = project(camera.target, screenZoom());
        return unproject(center.x + point.x - getWidth() / 2, center.y + point.y - getHeight() / 2, screenZoom());
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(getWidth(), 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, getHeight()));
        LatLng nearRight = fromScreenLocation(new PointF(getWidth(), getHeight()));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(
                farLeft.getLatitude(), farRight.getLongitude(), nearLeft.getLatitude(), nearLeft.getLongitude()));
    }

    /** Metres per density-independent pixel. */
    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE
                / (TILE_SIZE * Math.pow(2, mapboxMap.getCameraPosition().zoom));
    }
}
