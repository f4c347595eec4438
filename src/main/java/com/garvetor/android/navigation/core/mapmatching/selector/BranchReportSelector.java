/*
 * Base for choosing between two branch reports, remembering a previous optimum and possibly
 * replacing a report with one for the last branch; subclasses decide which of these steps do
 * anything.
 */
package com.garvetor.android.navigation.core.mapmatching.selector;

import android.location.Location;

import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.SegmentMatcher;

public abstract class BranchReportSelector {

    /**
     * Matcher available to subclasses for re-matching a location; subclasses may pass null.
     */
    protected final SegmentMatcher segmentMatcherForSelectReportOfBranch;

    protected BranchReportSelector(SegmentMatcher segmentMatcherForSelectReportOfBranch){
        this.segmentMatcherForSelectReportOfBranch = segmentMatcherForSelectReportOfBranch;
    }

    public abstract BranchReport getBestBranchReport(BranchReport currentReport, BranchReport nextReport);

    public abstract void updatePreviousReport(BranchReport optimumBranchReport);

    public abstract BranchReport getReportWithBestLuckForLastBranch(BranchReport optimumBranchReport, Location fromPreviousLocation);
}
