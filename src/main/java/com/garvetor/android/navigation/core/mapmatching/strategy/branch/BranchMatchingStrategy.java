/*
 * Matches a location against several candidate branches and returns one BranchReport. For each
 * branch, the shared SegmentMatcher is cleared and run over the branch's segments. The resulting
 * SegmentReport is wrapped with the branch and the candidate count, then folded into a running
 * best by the BranchReportSelector. After the loop, the selector picks a final report from that
 * best and the location. It is then told about that report as the previous one before it is
 * returned.
 */
package com.garvetor.android.navigation.core.mapmatching.strategy.branch;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.SegmentMatcher;
import com.garvetor.android.navigation.core.mapmatching.selector.BranchReportSelector;

import java.util.List;

/**
 * {@link BranchMatchingStrategy} selects the best {@link BranchReport} among the given branches through a {@link BranchReportSelector}.
 */
public class BranchMatchingStrategy {
    protected final BranchReportSelector branchReportSelector;
    protected final SegmentMatcher segmentMatcherForSelectReportOfBranch;

    public BranchMatchingStrategy(BranchReportSelector branchReportSelector,
                                  SegmentMatcher segmentMatcherForSelectReportOfBranch) {
        this.branchReportSelector = branchReportSelector;
        this.segmentMatcherForSelectReportOfBranch = segmentMatcherForSelectReportOfBranch;
    }

    /**
     * Returns null when either argument is null; an empty list leaves the running best null when
     * it reaches the selector.
     */
    public BranchReport processMatchingWithLocation(Location location, List<Branch> branches) {
        if (location == null || branches == null) {
            return null;
        }
        BranchReport bestBranchReport = null;

        BranchReport currentBranchReport;
        for (Branch branch : branches) {
            SegmentReport segmentReport = buildReport(location, branch);
            currentBranchReport = new BranchReport(segmentReport, branch, branches.size());
            bestBranchReport = branchReportSelector.getBestBranchReport(bestBranchReport, currentBranchReport);
        }
        BranchReport reportWithBestLuck = branchReportSelector.getReportWithBestLuckForLastBranch(bestBranchReport, location);
        branchReportSelector.updatePreviousReport(reportWithBestLuck);
        return reportWithBestLuck;
    }

    protected SegmentReport buildReport(Location location, Branch branch) {
        if (branch == null || location == null) return null;
        // Runs before every branch because one matcher instance serves all branches.
        segmentMatcherForSelectReportOfBranch.clear();
        return segmentMatcherForSelectReportOfBranch.buildMapMatchingReportForLocation(location, branch.getSegments());
    }
}
