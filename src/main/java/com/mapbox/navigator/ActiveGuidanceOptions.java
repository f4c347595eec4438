/*
 * Immutable value record holding a guidance mode, a geometry encoding and a waypoint list, with
 * value-based equality and a bracketed field-by-field string built by RecordUtils. The waypoint
 * list is an untyped List stored by the reference passed in, so later changes the caller makes to
 * it show through getWaypoints and equality.
 */
package com.mapbox.navigator;

import com.brasano.navigationnative.bindgen.RecordUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public final class ActiveGuidanceOptions implements Serializable {
    private final ActiveGuidanceMode mode;

    private final ActiveGuidanceGeometryEncoding geometryEncoding;

    private final List waypoints;

    public ActiveGuidanceOptions(
            ActiveGuidanceMode mode,
            ActiveGuidanceGeometryEncoding geometryEncoding,
            List waypoints) {
        this.mode = mode;
        this.geometryEncoding = geometryEncoding;
        this.waypoints = waypoints;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class match rather than instanceof, so a subclass instance never equals this one;
        // Objects.equals lets any field be null on both sides.
        if (o == null || getClass() != o.getClass())
            return false;
        ActiveGuidanceOptions that = (ActiveGuidanceOptions) o;
        if (!Objects.equals(mode, that.mode))
            return false;
        if (!Objects.equals(geometryEncoding, that.geometryEncoding))
            return false;
        return Objects.equals(waypoints, that.waypoints);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal options get equal hashes.
        return Objects.hash(mode, geometryEncoding, waypoints);
    }

    @Override
    public String toString() {
        return "[" + "mode: " + RecordUtils.fieldToString(mode) + ", " + "geometryEncoding: "
                + RecordUtils.fieldToString(geometryEncoding) + ", " + "waypoints: "
                + RecordUtils.fieldToString(waypoints) + "]";
    }

    public ActiveGuidanceGeometryEncoding getGeometryEncoding() {
        return this.geometryEncoding;
    }

    public ActiveGuidanceMode getMode() {
        return this.mode;
    }

    public List getWaypoints() {
        return this.waypoints;
    }
}
