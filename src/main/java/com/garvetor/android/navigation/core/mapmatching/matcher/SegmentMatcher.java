/*
 * Matches a fix against a list of segments in up to two passes. The first pass runs on the
 * optimizer's subset; if that gives OUT and the optimizer allows it, a second pass runs on the
 * full list. The optimizer keeps state between calls and receives every final report, so the order
 * of calls matters.
 */
package com.garvetor.android.navigation.core.mapmatching.matcher;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;
import com.garvetor.android.navigation.core.mapmatching.optimizer.segment.SegmentOptimizer;
import com.garvetor.android.navigation.core.mapmatching.strategy.segment.SegmentMatchingStrategy;

import java.util.List;

/**
 * Matcher for path segments. Used for both guidance and roaming.
 */
public class SegmentMatcher {

    private final SegmentOptimizer optimizer;
    private final SegmentMatchingStrategy segmentMatchingStrategy;
    /**
     * Set only by the three-argument constructor and set to null by clear(). While it is null, the
     * one-argument build method throws.
     */
    private List<Segment> segments;

    public SegmentMatcher(SegmentOptimizer optimizer, SegmentMatchingStrategy segmentMatchingStrategy) {
        this.optimizer = optimizer;
        this.segmentMatchingStrategy = segmentMatchingStrategy;
    }

    public SegmentMatcher(List<Segment> segments, SegmentOptimizer optimizer, SegmentMatchingStrategy segmentMatchingStrategy) {
        this.segments = segments;
        this.optimizer = optimizer;
        this.segmentMatchingStrategy = segmentMatchingStrategy;
    }

    public void clear() {
        optimizer.clear();
        segments = null;
    }

    public SegmentReport buildMapMatchingReportForLocation(Location location) {
        return buildMapMatchingReportForLocation(location, this.segments);
    }

    public SegmentReport buildMapMatchingReportForLocation(Location location, List<Segment> segments) {
        SegmentReport segmentReport;
        // This check runs before the optimizer is touched, so a missing list leaves the
        // optimizer's state unchanged.
        if (segments == null) {
            throw new IllegalArgumentException("You should set list of segments before matching on list of segments");
        }

        List<Segment> segmentOptimized = optimizer.optimisedSubsetFromSegments(segments);
        SegmentProjection segmentProjection = segmentMatchingStrategy.mapMatchPointInSegments(location, segmentOptimized);
        // The report is built with a default MapMatchingStateCalculator. A null projection from
        // the strategy gives state OUT and so triggers the fallback.
        segmentReport = new SegmentReport(segmentProjection);

        // If no match with normal criteria, fallback to one without
        if (segmentReport.getState() == MapMatchingState.OUT) {
            // The optimizer is cleared on every OUT, even when no retry follows.
            optimizer.clear();
            if (optimizer.shouldRetryOnFail()) {
                segmentProjection = segmentMatchingStrategy.mapMatchPointInSegments(location, segments);
                segmentReport = new SegmentReport(segmentProjection);
            }
        }
        // The report passed on is the retry's report when a retry ran, and it may still be OUT.
        optimizer.updateWithSegmentReport(segmentReport);
        return segmentReport;
    }
}
