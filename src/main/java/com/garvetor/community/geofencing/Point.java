package com.garvetor.community.geofencing;

/**
 * A position in degrees, longitude first as in GeoJSON.
 */
public class Point {

    private final double longitude;
    private final double latitude;

    public Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
