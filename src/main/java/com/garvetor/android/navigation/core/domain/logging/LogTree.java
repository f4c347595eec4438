/*
 * Pairs one Tree with the Snapshots and TreePositions recorded against it, plus two event indexes.
 * The lists are synchronized, so single adds and gets from several threads are serialized.
 * Iterating over them still needs a synchronized block on the list.
 */
package com.garvetor.android.navigation.core.domain.logging;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogTree {
    /**
     * Public and also reachable through the getter and setter below. No synchronization guards it,
     * unlike the lists.
     */
    public int guidanceEventIdx;
    public int itiEventIdx;
    public final Tree tree;
    public final List<Snapshot> snapshots;
    public final List<TreePosition> treePositions;

    public LogTree(Tree tree) {
        this.tree = tree;
        // The list reference is final, so callers share and append to this one list rather than
        // replacing it.
        this.snapshots = Collections.synchronizedList(new ArrayList<Snapshot>());
        this.treePositions = Collections.synchronizedList(new ArrayList<TreePosition>());
    }

    public int getItiEventIdx() {
        return itiEventIdx;
    }

    public void setItiEventIdx(int idx) {
        this.itiEventIdx = idx;
    }

    public int getGuidanceEventIdx() {
        return guidanceEventIdx;
    }

    public void setGuidanceEventIdx(int idx) {
        this.guidanceEventIdx = idx;
    }
}
