/*
 * Always takes the newer report: getBestBranchReport returns nextReport even when it is null, the
 * last-branch step returns its input, no previous report is stored and no segment matcher is
 * supplied.
 */
package com.garvetor.android.navigation.core.mapmatching.selector;

import android.location.Location;

import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;

public class GuidanceBranchReportSelector extends BranchReportSelector{


    public GuidanceBranchReportSelector(){
        super(null);
    }

    public BranchReport getBestBranchReport(BranchReport currentReport, BranchReport nextReport){
        return nextReport;
    }

    @Override
    public BranchReport getReportWithBestLuckForLastBranch(BranchReport currentReport, Location fromPreviousLocation) {
        return currentReport;
    }

    @Override
    public void updatePreviousReport(BranchReport optimumBranchReport) {

    }
}
