/*
 * Picks the projection with the lowest score among the segments. The score is the location's
 * distance to the segment plus, when the speed is trusted for bearing, the course difference
 * divided by getCoefficient().
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.segment;

import android.location.Location;

import com.garvetor.android.navigation.core.business.SpeedVerificator;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;
import com.garvetor.android.navigation.core.utils.LocationUtils;

import java.util.List;

public class CapAndDistanceSegmentMatchingStrategy implements SegmentMatchingStrategy {
    SpeedVerificator speedVerificator = new SpeedVerificator();
    private ProjectionCalculator projectionCalculator = new ProjectionCalculator();

    @Override
    public SegmentProjection mapMatchPointInSegments(Location location, List<Segment> segments) {
        // Null or empty input yields null rather than a projection.
        if (segments == null || segments.isEmpty() || location == null) {
            return null;
        }

        SegmentProjection result = null;
        double minX = Double.MAX_VALUE;
        for (Segment segment : segments) {
            SegmentProjection segmentProjection = projectionCalculator.projectLocationOnSegment(location, segment);
            double segmentMinX = segmentProjection.getDistanceToSegment();
            // Below the trusted speed the bearing is ignored, so the score is the distance alone.
            if (speedVerificator.isTrustSpeedForBearing(location.getSpeed())) {
                double difference = LocationUtils.courseDifference(location.getBearing(), segment.getBearing());
                segmentMinX = updateScoreWithCourseDifference(segmentMinX, difference);
            }

            // Strict comparison keeps the first of equally scored segments.
            if (segmentMinX < minX) {
                result = segmentProjection;
                minX = segmentMinX;
            }
        }

        return result;
    }

    /**
     * The second argument is the course difference. Example: distance 10 and difference 30 give 40
     * with coefficient 1 and 25 with coefficient 2; coefficient 0 drops the bearing term.
     */
    protected double updateScoreWithCourseDifference(double xSegment, double time) {
        final int coefficient = getCoefficient();
        return xSegment + (coefficient != 0 ? time / coefficient : 0);
    }

    public int getCoefficient() {
        return 1;
    }

}
