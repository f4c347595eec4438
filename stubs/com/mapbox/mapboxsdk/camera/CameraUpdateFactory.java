/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.camera;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return mapboxMap -> cameraPosition;
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return mapboxMap -> new CameraPosition.Builder(mapboxMap.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final double zoom) {
        return mapboxMap -> new CameraPosition.Builder(mapboxMap.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate zoomTo(final double zoom) {
        return mapboxMap -> new CameraPosition.Builder(mapboxMap.getCameraPosition()).zoom(zoom).build();
    }

    /** The camera that shows the bounds inside the view less the padding (in pixels). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                               final int paddingRight, final int paddingBottom) {
        return mapboxMap -> {
            float width = Math.max(1, mapboxMap.getProjection().getWidth() - paddingLeft - paddingRight);
            float height = Math.max(1, mapboxMap.getProjection().getHeight() - paddingTop - paddingBottom);
            PointF ne = Projection.project(new LatLng(bounds.getLatNorth(), bounds.getLonEast()), 0);
            PointF sw = Projection.project(new LatLng(bounds.getLatSouth(), bounds.getLonWest()), 0);
            double spanX = Math.max(1e-9, Math.abs(ne.x - sw.x));
            double spanY = Math.max(1e-9, Math.abs(ne.y - sw.y));
            double ratio = mapboxMap.getProjection().getPixelRatio();
            double zoom = -Math.log(ratio) / Math.log(2) + Math.min(Math.log(width / spanX) / Math.log(2), Math.log(height / spanY) / Math.log(2));
            zoom = Math.max(0, Math.min(22, zoom));
            return new CameraPosition.Builder(mapboxMap.getCameraPosition())
                    .target(bounds.getCenter()).zoom(zoom).build();
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }
}
