/*
 * Matches a fix to one branch of the tree rooted at rootBranch. The optimizer narrows the
 * branches, the strategy picks a report, and the matched branch is fed back to the optimizer.
 * Because the optimizer keeps state through updateLastBranch and clear, results depend on earlier
 * calls and their order.
 */
package com.garvetor.android.navigation.core.mapmatching.matcher;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;
import com.garvetor.android.navigation.core.mapmatching.optimizer.branch.BranchOptimizer;
import com.garvetor.android.navigation.core.mapmatching.strategy.branch.BranchMatchingStrategy;

/**
 * Matcher for tree branches
 */
public class BranchMatcher {

    private final BranchOptimizer treeBranchOptimizer;
    private final BranchMatchingStrategy strategy;
    private Branch rootBranch;

    public BranchMatcher(Branch rootBranch,
                         BranchOptimizer treeBranchOptimizer,
                         BranchMatchingStrategy strategy) {

        this.rootBranch = rootBranch;
        this.treeBranchOptimizer = treeBranchOptimizer;
        this.strategy = strategy;
    }

    public BranchReport buildBranchReportForLocation(Location location) {
        BranchReport branchReport = strategy.processMatchingWithLocation(location, treeBranchOptimizer.optimizedBranchesFromTree(rootBranch));
        // If no match with normal criteria, fallback to one without
        if (branchReport == null || branchReport.getSegmentReport().getState() == MapMatchingState.OUT) {
            treeBranchOptimizer.clear();
            branchReport = strategy.processMatchingWithLocation(
                    location,
                    treeBranchOptimizer.optimizedBranchesFromTree(rootBranch));
        }

        if (branchReport != null) {
            treeBranchOptimizer.updateLastBranch(branchReport.getBranch());
        }
        return branchReport;
    }
}
