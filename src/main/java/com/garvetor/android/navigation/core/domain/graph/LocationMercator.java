package com.garvetor.android.navigation.core.domain.graph;

/**
 * A point in Mercator coordinates (metres).
 */
public class LocationMercator {

    private final double x;

    private final double y;

    public LocationMercator(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
