/*
 * Branch matching strategy whose reports are chosen by a DistanceBranchReportSelector; only the
 * SegmentMatcher comes from the caller, through a protected constructor.
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.branch;

import com.garvetor.android.navigation.core.mapmatching.matcher.SegmentMatcher;
import com.garvetor.android.navigation.core.mapmatching.selector.DistanceBranchReportSelector;

public class DistanceBranchMatchingStrategy extends BranchMatchingStrategy {
    protected DistanceBranchMatchingStrategy(SegmentMatcher segmentMatcher) {
        super(new DistanceBranchReportSelector(), segmentMatcher);
    }
}
