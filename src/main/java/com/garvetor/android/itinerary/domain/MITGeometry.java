/*
 * Stores a route's shape as points, an encoded polyline string, zoom level text and traffic event
 * geometries.
 */
package com.garvetor.android.itinerary.domain;

import java.util.ArrayList;
import java.util.List;

public class MITGeometry {
    private List<MITPoint> points = new ArrayList<>();
    private String polyline;
    private String zoomLevels;
    private List<TrafficEventsGeometry> trafficEventsGeometries;

    public MITGeometry(List<MITPoint> points, String polyline, String zoomLevels, List<TrafficEventsGeometry> trafficEventsGeometries) {

        this.points = points;
        this.polyline = polyline;
        this.zoomLevels = zoomLevels;
        this.trafficEventsGeometries = trafficEventsGeometries;

    }

    public List<MITPoint> getPoints() {
        return points;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getZoomLevels() {
        return zoomLevels;
    }

    public List<TrafficEventsGeometry> getTrafficEventsGeometries() {
        return trafficEventsGeometries;
    }

    /**
     * Equality only looks at the points and the traffic event geometries. Two geometries that
     * differ only in polyline or zoomLevels compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MITGeometry)) {
            return false;
        }

        MITGeometry that = (MITGeometry) o;

        if (points != null ? !points.equals(that.points) : that.points != null) {
            return false;
        }
        // Two null traffic lists match, but null against an empty list does not.
        return trafficEventsGeometries != null ? trafficEventsGeometries.equals(that.trafficEventsGeometries) :
                that.trafficEventsGeometries == null;

    }

    /**
     * Hashes only the points. Objects that are equal always have equal points, so hashing stays
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return points != null ? points.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MITGeometry{" +
                "points=" + points +
                "trafficEventsGeometries=" + trafficEventsGeometries +
                '}';
    }
}
