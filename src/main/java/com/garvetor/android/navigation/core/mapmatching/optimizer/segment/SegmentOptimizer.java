/*
 * Narrows segment lists before matching, may hold state fed by segment reports and reset by clear,
 * and tells whether a failed match is retried.
 */
package com.garvetor.android.navigation.core.mapmatching.optimizer.segment;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;

import java.util.List;

public interface SegmentOptimizer {

    void updateWithSegmentReport(SegmentReport optimumSegmentReport);

    void clear();

    List<Segment> optimisedSubsetFromSegments(List<Segment> segments);

    boolean shouldRetryOnFail();
}
