/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user's location on the map; in a tracking camera mode, the camera follows it (at once, no animation). */
public final class LocationComponent {
    private final MapboxMap mapboxMap;
    private final List<OnCameraTrackingChangedListener> trackingListeners = new CopyOnWriteArrayList<>();
    private boolean activated;
    private boolean enabled;
    private int renderMode = RenderMode.NORMAL;
    private int cameraMode = CameraMode.NONE;
    private LocationComponentOptions options;
    private LocationEngine locationEngine;
    private Location lastLocation;

    public LocationComponent(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void activateLocationComponent(LocationComponentActivationOptions activationOptions) {
        activated = true;
    }

    public boolean isLocationComponentActivated() {
        return activated;
    }

    private void checkActivated() {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated with one of the "
                    + "LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        }
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivated();
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void applyStyle(LocationComponentOptions options) {
        checkActivated();
        this.options = options;
    }

    public void setLocationEngine(LocationEngine locationEngine) {
        checkActivated();
        this.locationEngine = locationEngine;
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }

    public Location getLastKnownLocation() {
        return lastLocation;
    }

    public void forceLocationUpdate(Location location) {
        checkActivated();
        lastLocation = location;
        follow(null, null, null);
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        setCameraMode(cameraMode, null);
    }

    public void setCameraMode(int cameraMode, OnLocationCameraTransitionListener listener) {
        setCameraMode(cameraMode, 750, null, null, null, listener);
    }

    public void setCameraMode(int cameraMode, long transitionDuration, Double zoom, Double bearing, Double tilt,
                              OnLocationCameraTransitionListener listener) {
        checkActivated();
        boolean changed = this.cameraMode != cameraMode;
        this.cameraMode = cameraMode;
        if (changed) {
            for (OnCameraTrackingChangedListener trackingListener : trackingListeners) {
                trackingListener.onCameraTrackingChanged(cameraMode);
            }
        }
        if (isTracking()) {
            follow(zoom, bearing, tilt);
        } else if (zoom != null || bearing != null || tilt != null) {
            move(null, zoom, bearing, tilt);
        }
        if (listener != null) listener.onLocationCameraTransitionFinished(cameraMode);
    }

    public void zoomWhileTracking(double zoomLevel, long animationDuration) {
        checkActivated();
        if (isTracking()) move(null, zoomLevel, null, null);
    }

    public void tiltWhileTracking(double tilt, long animationDuration) {
        checkActivated();
        if (isTracking()) move(null, null, null, tilt);
    }

    public void addOnCameraTrackingChangedListener(OnCameraTrackingChangedListener listener) {
        trackingListeners.add(listener);
    }

    public void removeOnCameraTrackingChangedListener(OnCameraTrackingChangedListener listener) {
        trackingListeners.remove(listener);
    }

    /** A gesture on the map ends tracking, as the real component does. */
    public void dismissTracking() {
        if (isTracking()) {
            cameraMode = CameraMode.NONE;
            for (OnCameraTrackingChangedListener trackingListener : trackingListeners) {
                trackingListener.onCameraTrackingDismissed();
                trackingListener.onCameraTrackingChanged(cameraMode);
            }
        }
    }

    private boolean isTracking() {
        return cameraMode == CameraMode.TRACKING || cameraMode == CameraMode.TRACKING_COMPASS
                || cameraMode == CameraMode.TRACKING_GPS || cameraMode == CameraMode.TRACKING_GPS_NORTH;
    }

    private void follow(Double zoom, Double bearing, Double tilt) {
        if (isTracking() && lastLocation != null) {
            Double followBearing = bearing;
            if (followBearing == null && cameraMode == CameraMode.TRACKING_GPS && lastLocation.hasBearing()) {
                followBearing = (double) lastLocation.getBearing();
            } else if (followBearing == null && cameraMode == CameraMode.TRACKING_GPS_NORTH) {
                followBearing = 0.0;
            }
            move(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), zoom, followBearing, tilt);
        }
    }

    private void move(LatLng target, Double zoom, Double bearing, Double tilt) {
        CameraPosition.Builder builder = new CameraPosition.Builder(mapboxMap.getCameraPosition());
        if (target != null) builder.target(target);
        if (zoom != null) builder.zoom(zoom);
        if (bearing != null) builder.bearing(bearing);
        if (tilt != null) builder.tilt(tilt);
        mapboxMap.setCameraPosition(builder.build());
    }
}
