/*
 * Flattens a branch tree into one list so every branch is sent on; it keeps no state, so the
 * update and clear calls do nothing and a failure asks for no retry.
 */
package com.garvetor.android.navigation.core.mapmatching.optimizer.branch;

import com.garvetor.android.navigation.core.domain.graph.Branch;

import java.util.ArrayList;
import java.util.List;

/**
 * Will send all branches to the map matching 
 * Should be used for the initial search
 */
public class AllBranchesOptimizer implements BranchOptimizer{
    @Override
    public void updateLastBranch(Branch shortModeLastBranch) {

    }

    @Override
    public List<Branch> optimizedBranchesFromTree(Branch branchRoot) {
        List<Branch> branches = new ArrayList<>();
        branches.add(branchRoot);
        for(Branch branch : branchRoot.getChildren()){
            // Pre-order: a root with children A and B, where A has child C, gives root, A, C, B.
            branches.addAll(optimizedBranchesFromTree(branch));
        }
        return branches;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean shouldRetryOnFail() {
        return false;
    }
}
