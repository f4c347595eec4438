/*
 * Immutable value record for one alert along a route: the distance to it, an optional length,
 * begin and end points and the alert details. Equality and hashing cover all five fields, and
 * toString prints each of them through RecordUtils.
 */
package com.mapbox.navigator;

import com.brasano.navigationnative.bindgen.RecordUtils;

import java.io.Serializable;
import java.util.Objects;

import org.maplibre.geojson.Point;

public final class RouteAlert implements Serializable {
    private final double distance;

    /**
     * Boxed so an alert without a known length can carry null; equals and hashCode accept null
     * here through Objects.
     */
    private final Double length;

    private final Point beginCoordinate;

    private final Point endCoordinate;

    private final RouteAlertInfo routeAlertInfo;

    public RouteAlert(double distance, Double length, Point beginCoordinate,
                      Point endCoordinate, RouteAlertInfo routeAlertInfo
    ) {
        this.distance = distance;
        this.length = length;
        this.beginCoordinate = beginCoordinate;
        this.endCoordinate = endCoordinate;
        this.routeAlertInfo = routeAlertInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteAlert that = (RouteAlert) o;
        // Double.compare rather than ==, so two NaN distances count as equal while 0.0 and -0.0 do
        // not, matching how Objects.hash hashes the boxed distance.
        if (Double.compare(distance, that.distance) !=0) return false;
        if (!Objects.equals(length, that.length)) return false;
        if (!Objects.equals(beginCoordinate, that.beginCoordinate)) return false;
        if (!Objects.equals(endCoordinate, that.endCoordinate)) return false;
        return Objects.equals(routeAlertInfo, that.routeAlertInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(distance, length, beginCoordinate, endCoordinate, routeAlertInfo);
    }

    @Override
    public String toString() {
        // Prints the routeAlertInfo field under the label incidentInfo, so log output uses that
        // name.
        return "[" + "distance: " + RecordUtils.fieldToString(distance) + ", "
                + "length: " + RecordUtils.fieldToString(length) + ", "
                + "beginCoordinate: " + RecordUtils.fieldToString(beginCoordinate) + ","
                + "endCoordinate: " + RecordUtils.fieldToString(endCoordinate) + ", "
                + "incidentInfo: " + RecordUtils.fieldToString(routeAlertInfo) + "]";
    }


    public Point getBeginCoordinate() {
        return this.beginCoordinate;
    }

    public double getDistance() {
        return this.distance;
    }

    public Point getEndCoordinate() {
        return this.endCoordinate;
    }

    public Double getLength() {
        return this.length;
    }

    public RouteAlertInfo getRouteAlertInfo(){
        return this.routeAlertInfo;
    }
}
