package com.garvetor.android.navigation.core.mapmatching.optimizer.branch;

import com.garvetor.android.navigation.core.domain.graph.Branch;

import java.util.ArrayList;
import java.util.List;

/**
 *  Optimizer that will send the last branch's parent and its children
     (or the last branch itself if it has no parent),
    plus the children of the last branch.
 */
public class CloseFamilyBranchOptimizer implements BranchOptimizer {

    /**
     * Null until the first update and after clear().
     */
    private Branch lastBranch;

    @Override
    public void updateLastBranch(Branch shortModeLastBranch) {
        this.lastBranch = shortModeLastBranch;
    }

    @Override
    public List<Branch> optimizedBranchesFromTree(Branch branchRoot) {
        // With no known branch, fall back to the whole tree so a first match can be found.
        if(lastBranch == null){
            // Use all to decide which is last branch
            return new AllBranchesOptimizer().optimizedBranchesFromTree(branchRoot);
        }
        List<Branch> branches = new ArrayList<>();
        // With a parent, the list holds the parent, all its children (siblings of the last branch)
        // and the last branch's own children, but not the grandparent.
        Branch parent = lastBranch.getParent();
        if(parent != null){
            branches.add(parent);
            for(Branch child : parent.getChildren()){
                branches.add(child);
            }
            for(Branch child: lastBranch.getChildren()){
                branches.add(child);
            }
        } else {
            branches.add(lastBranch);
            for(Branch child: lastBranch.getChildren()){
                branches.add(child);
            }
        }
        return branches;
    }

    @Override
    public void clear() {
        lastBranch = null;
    }

    /**
     * Only part of the tree is sent, so a failed match can be retried with a wider set.
     */
    @Override
    public boolean shouldRetryOnFail() {
        return true;
    }

}
