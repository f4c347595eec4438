/*
 * Template for snapshot creation. build filters positions and remembers the last snapshot, and
 * subclasses supply createSnapshot.
 */
package com.garvetor.android.navigation.core.service.snapshot.builder;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;

public abstract class SnapshotBuilder {

	protected Snapshot previousSnapshot = null;

	/**
	 * Returns null for a rejected position and leaves previousSnapshot unchanged.
	 */
	public final Snapshot build(Tree tree, TreePosition treePosition, DistanceUnit distanceUnit, SnapshotState earlierState) {
		if (isPositionAcceptable(treePosition, previousSnapshot)) {
			previousSnapshot = createSnapshot(tree, treePosition, distanceUnit, earlierState);
			return previousSnapshot;
		}
		else {
			return null;
		}
	}
	
	/**
	 * NONE is always rejected. UNCERTAIN is accepted only before the first snapshot exists, so an
	 * initial uncertain fix can still produce output.
	 */
	private boolean isPositionAcceptable(TreePosition treePosition, Snapshot previousSnapshot) {
		return treePosition.getStatus() != TreePosition.Status.NONE
				&& (previousSnapshot == null || treePosition.getStatus() != TreePosition.Status.UNCERTAIN);
	}
	
	protected abstract Snapshot createSnapshot(Tree tree, TreePosition treePosition, DistanceUnit distanceUnit, SnapshotState earlierState);

}
