package com.telsavel.android.viamichelinmobile.home.map.abstractLayer;

/**
 * A point of the map layer in degrees, kept apart from the map library's own type.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
