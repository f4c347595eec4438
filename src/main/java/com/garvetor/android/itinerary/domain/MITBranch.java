/*
 * Holds one node of a tree of route branches: its position values, its geometry, its instructions
 * and its child branches. One child can be marked as the continuation of the branch, by its index.
 */
package com.garvetor.android.itinerary.domain;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;

import java.util.ArrayList;
import java.util.List;

public class MITBranch {
    private int id;
    private int level;
    private int distFromStart;
    private int length;
    /**
     * The default empty list is replaced by whatever the constructor receives, null included.
     */
    private List<MITBranch> children = new ArrayList<>();
    private int indexOfChildInContinuity;
    private MITGeometry geometry;
    private List<MITBaseInstruction> instructions;

    public MITBranch(int id, int level, int distFromStart, int length, List<MITBranch> children, int indexOfChildInContinuity, MITGeometry geometry, List<MITBaseInstruction> instructions) {
        this.id = id;
        this.level = level;
        this.distFromStart = distFromStart;
        this.length = length;
        this.children = children;
        this.indexOfChildInContinuity = indexOfChildInContinuity;
        this.geometry = geometry;
        this.instructions = instructions;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getDistFromStart() {
        return distFromStart;
    }

    public int getLength() {
        return length;
    }

    public List<MITBranch> getChildren() {
        return children;
    }

    /**
     * Returns null when there are no children or the index is negative. Otherwise the index must
     * be below the child count. For example, with three children and index 1, the second child is
     * returned.
     */
    public MITBranch getChildInContinuity() {
        if (children != null && !children.isEmpty() && indexOfChildInContinuity >= 0) {
            return children.get(indexOfChildInContinuity);
        }
        return null;
    }

    public int getIndexOfChildInContinuity() {
        return indexOfChildInContinuity;
    }

    public MITGeometry getGeometry() {
        return geometry;
    }

    public List<MITBaseInstruction> getInstructions() {
        return instructions;
    }
}
