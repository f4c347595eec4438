/*
 * Chooses between two branch reports by projection distance alone, with no state and no segment
 * matcher, so the inherited matcher field is null. The last-branch step returns its input and
 * updatePreviousReport does nothing.
 */
package com.garvetor.android.navigation.core.mapmatching.selector;

import android.location.Location;

import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;

public class DistanceBranchReportSelector extends BranchReportSelector{

    public DistanceBranchReportSelector() {
        super(null);
    }

    @Override
    public BranchReport getBestBranchReport(BranchReport currentReport, BranchReport nextReport) {
        // A missing report, segment report or projection loses to a present one. When both lack
        // the same part, the next side is tested first, so the current report is returned.
        if(nextReport == null && currentReport == null){
            return null;
        }
        if(nextReport == null){
            return currentReport;
        }
        if(currentReport == null){
            return nextReport;
        }
        SegmentReport nextSegmentReport = nextReport.getSegmentReport();
        if(nextSegmentReport == null){
            return currentReport;
        }
        SegmentReport currentSegmentReport = currentReport.getSegmentReport();
        if(currentSegmentReport == null){
            return nextReport;
        }
        if(nextSegmentReport.getProjection() == null){
            return currentReport;
        }
        if(currentSegmentReport.getProjection() == null){
            return nextReport;
        }
        // Strict comparison: equal distances keep the current report.
        if(nextSegmentReport.getProjection().getDistanceToSegment() < currentSegmentReport.getProjection().getDistanceToSegment()){
            return nextReport;
        }
        return currentReport;
    }

    @Override
    public void updatePreviousReport(BranchReport optimumBranchReport) {

    }

    @Override
    public BranchReport getReportWithBestLuckForLastBranch(BranchReport optimumBranchReport, Location fromPreviousLocation) {
        return optimumBranchReport;
    }
}
