package com.garvetor.android.navigation.core.mapmatching.strategy.segment;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;

import java.util.List;

/**
 * Strategy used to match a location onto the best {@link SegmentProjection} among the given segments.
 */
public interface SegmentMatchingStrategy {

    /**
     * Returns the chosen projection. The implementations here return null for an empty list.
     */
    SegmentProjection mapMatchPointInSegments(Location location, List<Segment> segments);
}
