package com.lorveria.geodata.model;

import java.util.ArrayList;

/**
 * What a visit and a trace share: the location samples they were made of.
 */
public class VisitBase {

    protected ArrayList<LocationSample> locations = new ArrayList<>();

    public ArrayList<LocationSample> getLocations() {
        return locations;
    }

    public ArrayList<LocationSample> locationsCopy() {
        return new ArrayList<>(locations);
    }

    /**
     * The most recent sample, or null without one.
     */
    public LocationSample getLatestLocation() {
        LocationSample latest = null;
        for (LocationSample location : locations) {
            if (latest == null || location.getTimestamp() >= latest.getTimestamp()) {
                latest = location;
            }
        }
        return latest;
    }

    /**
     * When it began: the time of its first sample, 0 without one.
     */
    public long getVisitTime() {
        return locations.isEmpty() ? 0 : locations.get(0).getTimestamp();
    }
}
