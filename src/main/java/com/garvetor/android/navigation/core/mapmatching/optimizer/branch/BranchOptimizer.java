package com.garvetor.android.navigation.core.mapmatching.optimizer.branch;

import com.garvetor.android.navigation.core.domain.graph.Branch;

import java.util.List;

/**
 * Deals with choose which branches to send to the MM
 * How to choose from the given branch tree
 */
public interface BranchOptimizer {

    /**
     * Records the branch that matched last; later calls to optimizedBranchesFromTree narrow around
     * it.
     */
    public void updateLastBranch(Branch shortModeLastBranch);

    List<Branch> optimizedBranchesFromTree(Branch branchRoot);

    void clear();

    /**
     * In the shown implementations, true for those that send a subset and false for those that
     * send everything.
     */
    boolean shouldRetryOnFail();
}
