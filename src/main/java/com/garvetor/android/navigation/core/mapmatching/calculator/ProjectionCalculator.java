package com.garvetor.android.navigation.core.mapmatching.calculator;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.LocationMercator;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.graph.SegmentMercator;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;
import com.garvetor.android.navigation.core.utils.LocationUtils;

/**
 * Projection of point on segment
 */
public final class ProjectionCalculator {

    /**
     * Both distances come from Location.distanceTo. A projection clamped to the start gives an
     * in-segment distance of 0, and one clamped to the end gives the full segment length.
     */
    public SegmentProjection projectLocationOnSegment(Location location, Segment segment) {
        Location projectionLocation = calculateProjection(location, segment);
        return new SegmentProjection(
                segment,
                location,
                projectionLocation,
                location.distanceTo(projectionLocation),
                projectionLocation.distanceTo(segment.getStartLocation()));
    }

    /**
     * The foot of the perpendicular is found on the flat Mercator plane, not on the sphere, and
     * then converted back to lat/lng.
     */
    private Location calculateProjection(Location location, Segment segment) {
        // Segment shrunk to a point : return the single point
        if (segment.isPoint()) {
            return segment.getStartLocation();
        }

        // Conversion of segment and location to mercator plane
        SegmentMercator segmentMercator = LocationUtils.convertSegmentToMercator(segment);
        LocationMercator locationMercator = LocationUtils.convertLocationToMercator(location);

        // x and y delta in segments
        double dx = segmentMercator.getEndLocation().getX() - segmentMercator.getStartLocation().getX();
        double dy = segmentMercator.getEndLocation().getY() - segmentMercator.getStartLocation().getY();

        // square distance between startPoint and endPoint
        double segmentLength = dx * dx + dy * dy;

        // Calculation of ratio between segment and location:
        // dot product of (startPoint -> location) and (startPoint -> endPoint), divided by squared segment length
        double ratio = ((locationMercator.getX() - segmentMercator.getStartLocation().getX()) * dx + (locationMercator.getY() - segmentMercator.getStartLocation().getY()) * dy) / segmentLength;
        ProjectionPosition position = ProjectionPosition.getProjectionPositionFromRatio(ratio);

        // If projection is after end point : return end point
        if (ProjectionPosition.AFTER.equals(position)) {
            // The clamped cases return the segment's own endpoint location rather than building a
            // new one.
            return segment.getEndLocation();

        // If projection is before start point : return start point
        } else if (ProjectionPosition.BEFORE.equals(position)) {
            return segment.getStartLocation();

        } else {
            // Calculate projectedX and Y coordinates of the projected point
            double y = segmentMercator.getStartLocation().getY() * (1 - ratio) + segmentMercator.getEndLocation().getY() * ratio;
            double x = segmentMercator.getStartLocation().getX() * (1 - ratio) + segmentMercator.getEndLocation().getX() * ratio;

            // Create projected mercator location and convert to lat/lng
            return LocationUtils.convertMercatorToLocation(new LocationMercator(x, y), new Double(segment.getBearing()).floatValue());
        }
    }

    public enum ProjectionPosition {
        BETWEEN,
        AFTER,
        BEFORE,;

        /**
         * Both bounds are inclusive, so a ratio of exactly 0 or 1 is BETWEEN. NaN fails every
         * comparison and falls through to AFTER.
         */
        public static ProjectionPosition getProjectionPositionFromRatio(double ratio) {
            if (ratio < 0) {
                return BEFORE;
            } else if (ratio >= 0 && ratio <= 1) {
                return BETWEEN;
            }
            return AFTER;
        }
    }
}
