/*
 * Collects the identifiers of the branches related to a given branch whose distance span overlaps
 * an interval. It walks up the parent chain and down through the children, and each path stops at
 * the first branch outside the interval. A null interval matches every branch. Ascendants come
 * first in the result, nearest parent first, followed by descendants in depth-first order.
 */
package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.graph.Branch;

import java.util.ArrayList;
import java.util.List;

public class BranchBusiness {

    /**
     * The starting branch itself is never included; only its parents and children are.
     */
    public List<Integer> getRelativesBranchIdWithInterval(Branch branch, Interval interval) {
        List<Integer> idsWithInterval = new ArrayList<>();
        List<Integer> ascendantsWithinterval = getAscendantIdsOf(branch, interval);
        List<Integer> descendantsWithinterval = getDescendantIdsOf(branch, interval);
        idsWithInterval.addAll(ascendantsWithinterval);
        idsWithInterval.addAll(descendantsWithinterval);
        return idsWithInterval;
    }

    private List<Integer> getDescendantIdsOf(Branch origin, Interval interval) {
        List<Integer> idsWithInterval = new ArrayList<>();
        // A child outside the interval is skipped together with its whole subtree, even if deeper
        // branches would overlap.
        for (Branch branch : origin.getChildren()) {
            if (isBranchInInterval(branch, interval)) {
                idsWithInterval.add(branch.getIdentifier());
                idsWithInterval.addAll(getDescendantIdsOf(branch, interval));
            }
        }
        return idsWithInterval;
    }

    private List<Integer> getAscendantIdsOf(Branch origin, Interval interval) {
        List<Integer> idsWithInterval = new ArrayList<>();
        // The ascent ends at the root, where the parent is null, or at the first parent outside
        // the interval.
        if (origin.getParent() != null) {
            Branch branch = origin.getParent();
            if (isBranchInInterval(branch, interval)) {
                idsWithInterval.add(branch.getIdentifier());
                idsWithInterval.addAll(getAscendantIdsOf(branch, interval));
            }
        }
        return idsWithInterval;
    }

    private boolean isBranchInInterval(Branch origin, Interval interval) throws IllegalArgumentException {
        if (origin == null) {
            throw new IllegalArgumentException("Branch should not be null");
        }
        if (interval == null) {
            return true;
        }
        // The overlap test includes both ends: a branch spanning 100 to 200 matches an interval
        // from 200 to 300, because 100 <= 300 and 200 >= 200.
        return origin.getStartDistance() <= interval.endDistance && origin.getEndDistance() >= interval.startDistance;
    }

    /**
     * The enclosing class reads the fields directly; the constructor does not check that start is
     * at most end.
     */
    public static class Interval {

        private double startDistance;
        private double endDistance;

        public Interval(double startDistance, double endDistance) {
            this.startDistance = startDistance;
            this.endDistance = endDistance;
        }
    }
}
