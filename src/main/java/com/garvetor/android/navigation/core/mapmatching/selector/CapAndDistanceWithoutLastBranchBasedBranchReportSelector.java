/*
 * Keeps the cap-and-distance choice between two reports and the stored previous report, but turns
 * off the last-branch step: the current report is returned as given, so no re-match runs.
 */
package com.garvetor.android.navigation.core.mapmatching.selector;

import android.location.Location;

import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.SegmentMatcher;

public class CapAndDistanceWithoutLastBranchBasedBranchReportSelector extends CapAndDistanceBasedBranchReportSelector {


    public CapAndDistanceWithoutLastBranchBasedBranchReportSelector(SegmentMatcher segmentMatcherForSelectReportOfBranch) {
        super(segmentMatcherForSelectReportOfBranch);
    }

    public BranchReport getReportWithBestLuckForLastBranch(BranchReport currentReport, Location fromPreviousLocation){
         return currentReport;
    }
}
