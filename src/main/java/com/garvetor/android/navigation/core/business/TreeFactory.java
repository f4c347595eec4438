/*
 * Copies a tree with a replacement trunk and source and keeps the other fields of the original.
 * The public method dispatches on the runtime type. Guidance trees keep their locations, total
 * distance, summary, points, signature, expiration, polyline and traffic events. Roaming trees
 * keep only their start location and expiration time.
 */
package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.RoamingTree;
import com.garvetor.android.navigation.core.domain.graph.Tree;

public class TreeFactory {

    public Tree duplicateTreeWithNewTrunk(Tree tree, Branch newTrunc, Tree.Source source) {
        if (tree instanceof GuidanceTree) {
            return duplicateTreeWithNewTrunk((GuidanceTree) tree, newTrunc, source);
        }
        // Callers must pass a GuidanceTree or a RoamingTree; any other subtype fails this cast
        // with a ClassCastException.
        return duplicateTreeWithNewTrunk((RoamingTree) tree, newTrunc, source);
    }

    private GuidanceTree duplicateTreeWithNewTrunk(GuidanceTree guidanceTree, Branch newTrunc, Tree.Source source) {
        return new GuidanceTree(guidanceTree.getStartLocation(),
                guidanceTree.getEndLocation(),
                newTrunc,
                guidanceTree.getTotalDistance(),
                source,
                guidanceTree.getSummary(),
                guidanceTree.getPoints(),
                guidanceTree.getSignature(),
                guidanceTree.getExpirationTime(),
                guidanceTree.getEncodedPolyline(),
                guidanceTree.getTrafficEvents());
    }

    private RoamingTree duplicateTreeWithNewTrunk(RoamingTree roamingTree, Branch newTrunc, Tree.Source source) {
        return new RoamingTree(roamingTree.getStartLocation(),
                newTrunc,
                roamingTree.getExpirationTime(),
                source);
    }
}
