/*
 * Pairs a start and an end LocationMercator as a plain holder with no derived values, no parcel
 * support and no equality beyond identity.
 */
package com.garvetor.android.navigation.core.domain.graph;

public class SegmentMercator {

    private LocationMercator startLocation;
    private LocationMercator endLocation;

    public SegmentMercator(LocationMercator startLocation, LocationMercator endLocation) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
    }

    public LocationMercator getStartLocation() {
        return startLocation;
    }

    public LocationMercator getEndLocation() {
        return endLocation;
    }
}
