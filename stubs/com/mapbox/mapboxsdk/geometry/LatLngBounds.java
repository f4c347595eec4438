/* Stand-in for Mapbox Maps SDK for Android (com.mapbox.mapboxsdk), whose renderer is native and cannot run here:
 * only the members that the app calls; it keeps what the app sets (camera, style, sources, layers, images) and draws
 * nothing but a plain background. */
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double latNorth, lonEast, latSouth, lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() { return latNorth; }
    public double getLonEast() { return lonEast; }
    public double getLatSouth() { return latSouth; }
    public double getLonWest() { return lonWest; }

    public LatLng getCenter() {
        return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2);
    }

    public boolean contains(LatLng latLng) {
        return latLng.getLatitude() <= latNorth && latLng.getLatitude() >= latSouth
                && latLng.getLongitude() <= lonEast && latLng.getLongitude() >= lonWest;
    }

    public static class Builder {
        private final List<LatLng> latLngs = new ArrayList<>();

        public Builder include(LatLng latLng) {
            latLngs.add(latLng);
            return this;
        }

        public LatLngBounds build() {
            if (latLngs.size() < 2) {
                throw new IllegalArgumentException("Cannot create a LatLngBounds from " + latLngs.size() + " items");
            }
            double n = -90, s = 90, e = -180, w = 180;
            for (LatLng l : latLngs) {
                n = Math.max(n, l.getLatitude());
                s = Math.min(s, l.getLatitude());
                e = Math.max(e, l.getLongitude());
                w = Math.min(w, l.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }
}
