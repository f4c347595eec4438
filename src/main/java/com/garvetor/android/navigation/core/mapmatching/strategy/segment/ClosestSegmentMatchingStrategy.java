/*
 * Returns the projection of the location onto whichever segment ranks lowest by
 * SegmentProjection.compareTo, with no bearing or speed term.
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.segment;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;

import java.util.List;

public class ClosestSegmentMatchingStrategy implements SegmentMatchingStrategy {
    private ProjectionCalculator projectionCalculator = new ProjectionCalculator();

    @Override
    public SegmentProjection mapMatchPointInSegments(Location location, List<Segment> segments) {
        // The first projection is compared with this null, so whether it is taken depends on how
        // compareTo treats a null argument; an empty list returns null.
        SegmentProjection bestSegmentProjection = null;
        SegmentProjection currentSegmentProjection;
        Segment currentSegment;
        for (int i = 0; i < segments.size(); i++) {
            currentSegment = segments.get(i);
            currentSegmentProjection = projectionCalculator.projectLocationOnSegment(location, currentSegment);
            // Only a strictly lower ranking replaces the best, so ties keep the earlier segment.
            if (currentSegmentProjection.compareTo(bestSegmentProjection) < 0) {
                bestSegmentProjection = currentSegmentProjection;
            }
        }
        return bestSegmentProjection;
    }
}
