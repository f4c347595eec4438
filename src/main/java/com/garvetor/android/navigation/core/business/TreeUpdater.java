/*
 * Listens on the bus and republishes trees enriched with instructions. A NewTree event stores the
 * raw tree, posts it unchanged, and then clears the stored instructions. Once a tree with a trunk
 * exists, a NewGuidanceInstruction event splits its instructions into traffic events and the rest.
 * It files both lists under the trunk's identifier and posts a rebuilt copy of the tree. Every
 * post is wrapped as an UpdatedTree by createEventToPost, and reset forgets the tree and the
 * instructions.
 */
package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusPoster;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeUpdater extends BusPoster<Tree> {

    TreeFactory treeFactory = new TreeFactory();
    /**
     * Both maps are keyed by branch identifier and are replaced by new maps rather than cleared;
     * volatile makes the new reference visible across threads.
     */
    private volatile Map<Integer, List<? extends BaseInstruction>> mapOfGuidanceInstructions = new HashMap<>();
    private volatile Map<Integer, List<? extends BaseInstruction>> mapOfTrafficEvent = new HashMap<>();
    Tree rawTree;

    public TreeUpdater(BusProvider busProvider) {
        super(busProvider);
    }

    public void onEvent(BusEvent.NewTree newTree) {
        rawTree = newTree.getShipment();
        // The raw tree is posted before the maps are cleared, so instructions from the previous
        // tree are never merged into this one.
        post(rawTree);
        resetOldInstructions();
    }

    private void resetOldInstructions() {
        mapOfGuidanceInstructions = new HashMap<>();
        mapOfTrafficEvent = new HashMap<>();
    }

    private boolean hasATree() {
        return rawTree != null && rawTree.getTrunk() != null;
    }

    public void onEvent(BusEvent.NewGuidanceInstruction newGuidanceInstructions) {
        if (hasATree()) {
            List<BaseInstruction> guidanceInstructions = new ArrayList<>();
            List<BaseInstruction> trafficInstructions = new ArrayList<>();
            // Instructions are split by runtime type: TrafficEvent instances go to the traffic
            // list, and everything else counts as guidance.
            for (BaseInstruction baseInstruction : newGuidanceInstructions.getShipment()) {
                if (baseInstruction instanceof TrafficEvent) {
                    trafficInstructions.add(baseInstruction);
                } else {
                    guidanceInstructions.add(baseInstruction);
                }
            }
            // Only the trunk's identifier is used as the key, so a later event for the same trunk
            // replaces the earlier lists instead of adding to them.
            mapOfGuidanceInstructions.put(rawTree.getTrunk().getIdentifier(), guidanceInstructions);
            mapOfTrafficEvent.put(rawTree.getTrunk().getIdentifier(), trafficInstructions);
            update(Tree.Source.GUIDANCE);
        }
    }

    private void update(Tree.Source source) {
        // The rebuild always starts from the raw tree, so instructions never pile up on copies
        // that were already enriched.
        Tree treeToPost = createTreeWithNewInstructions(rawTree, source, mapOfGuidanceInstructions, mapOfTrafficEvent);
        post(treeToPost);
    }

    @Override
    public BusEvent createEventToPost(Tree tree) {
        return new BusEvent.UpdatedTree(tree);
    }

    private Tree createTreeWithNewInstructions(Tree tree, Tree.Source source, Map<Integer, List<? extends BaseInstruction>>... mapsOfInstructions) {
        // When the trunk is null, the raw tree is returned unchanged and the source is not
        // applied.
        Tree newTree = rawTree;
        if (tree.getTrunk() != null) {
            Branch newTrunc = createBranchWithNewInstructions(tree.getTrunk(), mapsOfInstructions);
            newTree = treeFactory.duplicateTreeWithNewTrunk(tree, newTrunc, source);
        }
        return newTree;
    }

    /**
     * Copies the branch tree depth first, rebuilding the children before their parent.
     */
    private Branch createBranchWithNewInstructions(Branch rawBranch, Map<Integer, List<? extends BaseInstruction>>... mapsOfInstructions) {
        List<Branch> newChildren = new ArrayList<>();
        for (Branch child : rawBranch.getChildren()) {
            newChildren.add(createBranchWithNewInstructions(child, mapsOfInstructions));
        }

        // The original instructions are copied so the raw branch's list stays untouched; stored
        // guidance and then traffic instructions are appended after them, in the order of the
        // maps.
        List<BaseInstruction> newInstructions = new ArrayList<>(rawBranch.getInstructions());

        for (Map<Integer, List<? extends BaseInstruction>> mapOfInstructions : mapsOfInstructions) {
            addInstructions(rawBranch.getIdentifier(), mapOfInstructions, newInstructions);
        }

        return new Branch(rawBranch.getIdentifier(),
                rawBranch.getSegments(),
                newChildren,
                rawBranch.isMain(),
                rawBranch.getLength(),
                rawBranch.getStartDistance(),
                newInstructions,
                rawBranch.getPolyline(),
                rawBranch.getZoomlevels(),
                rawBranch.getChildInContinuityIndex());
    }

    private void addInstructions(int branchId, Map<Integer, List<? extends BaseInstruction>> mapOfInstructions, List<BaseInstruction> container) {
        // A branch with no entry in a map keeps only the instructions it already has.
        List<? extends BaseInstruction> instructions = mapOfInstructions.get(branchId);
        if (instructions != null) {
            container.addAll(instructions);
        }
    }

    /**
     * Clears the state without posting anything; guidance events are ignored until the next
     * NewTree arrives.
     */
    public void reset() {
        rawTree = null;
        mapOfGuidanceInstructions = new HashMap<>();
        mapOfTrafficEvent = new HashMap<>();
    }
}
