/*
 * Builds a BranchMatcher for the kind of tree given. Each one pairs a branch optimizer with a
 * branch matching strategy, and the strategy's selector and segment matcher depend on guidance,
 * roaming or community use. Every call creates fresh instances of each component it wires
 * together.
 */
package com.garvetor.android.navigation.core.mapmatching.matcher;

import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.RoamingTree;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.mapmatching.optimizer.branch.AllBranchesOptimizer;
import com.garvetor.android.navigation.core.mapmatching.optimizer.branch.CloseFamilyBranchOptimizer;
import com.garvetor.android.navigation.core.mapmatching.optimizer.segment.AllSegmentsOptimizer;
import com.garvetor.android.navigation.core.mapmatching.optimizer.segment.DistanceBasedSegmentOptimizer;
import com.garvetor.android.navigation.core.mapmatching.selector.CapAndDistanceBasedBranchReportSelector;
import com.garvetor.android.navigation.core.mapmatching.selector.GuidanceBranchReportSelector;
import com.garvetor.android.navigation.core.mapmatching.strategy.branch.BranchMatchingStrategy;
import com.garvetor.android.navigation.core.mapmatching.strategy.segment.CapAndDistanceSegmentMatchingStrategy;
import com.garvetor.android.navigation.core.mapmatching.strategy.segment.CapAndDistanceSegmentRoamingStrategy;

public class BranchMatcherFactory {

    /**
     * Dispatches on the runtime type. The casts select the GuidanceTree or RoamingTree overloads
     * rather than calling this method again. Any other Tree, and null, give null.
     */
    public <T extends Tree> BranchMatcher getBranchMatcher(T tree)  {
        if (tree instanceof GuidanceTree) {
            return getBranchMatcher((GuidanceTree)tree);
        } else if (tree instanceof RoamingTree) {
            return getBranchMatcher((RoamingTree)tree);
        } else {
            return null;
        }
    }

    public BranchMatcher getBranchMatcher(GuidanceTree tree) {
        // For guidance, segments are narrowed by the distance-based optimizer before the segment
        // matching strategy runs.
        return new BranchMatcher(tree.getTrunk(), new AllBranchesOptimizer(), new BranchMatchingStrategy(new GuidanceBranchReportSelector(), new SegmentMatcher(new DistanceBasedSegmentOptimizer(), new CapAndDistanceSegmentMatchingStrategy())));
    }

    public BranchMatcher getBranchMatcher(RoamingTree tree) {
        // The selector and the strategy each get their own roaming segment matcher, so the
        // optimizer state of one does not affect the other.
        return new BranchMatcher(tree.getTrunk(), new CloseFamilyBranchOptimizer(), new BranchMatchingStrategy(new CapAndDistanceBasedBranchReportSelector(createRoamingSegmentMatcher()), createRoamingSegmentMatcher()));
    }

    /**
     * Community reports can stand on any branch of the tree: every branch and every segment are
     * tried, and the report is the closest one whose course matches.
     */
    public BranchMatcher getCommunityBranchMatcher(Tree tree) {
        // Unlike the roaming setup, the segment matcher here uses the same strategy as guidance
        // over all segments, while the selector keeps a roaming segment matcher.
        return new BranchMatcher(tree.getTrunk(), new AllBranchesOptimizer(), new BranchMatchingStrategy(new CapAndDistanceBasedBranchReportSelector(createRoamingSegmentMatcher()), new SegmentMatcher(new AllSegmentsOptimizer(), new CapAndDistanceSegmentMatchingStrategy())));
    }

    private SegmentMatcher createRoamingSegmentMatcher() {
        return new SegmentMatcher(new AllSegmentsOptimizer(), new CapAndDistanceSegmentRoamingStrategy());
    }
}
