/*
 * Passes the segment list through unchanged, as the same list instance, holds no state so report
 * updates and clear do nothing, and never asks for a retry on failure.
 */
package com.garvetor.android.navigation.core.mapmatching.optimizer.segment;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;

import java.util.List;

public class AllSegmentsOptimizer implements SegmentOptimizer {
    @Override
    public void updateWithSegmentReport(SegmentReport segmentReport) {
    }

    @Override
    public void clear() {
    }

    @Override
    public List<Segment> optimisedSubsetFromSegments(List<Segment> segments) {
        return segments;
    }

    @Override
    public boolean shouldRetryOnFail() {
        return false;
    }

}
