/*
 * Recalculation policy for roaming without a fixed destination. It triggers on a missing or
 * expired tree, on sustained out-of-tree positions once moving, near the end of the last main
 * branch, or after repeated secondary-branch positions. Counters and flags live in the instance,
 * so one handler must see the position stream in order.
 */
package com.garvetor.android.navigation.core.service.recalcul;

import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.utils.MLog;

public class RoamingRecalculationHandler extends RecalculationHandler {

	private static final double MAX_DISTANCE_BEFORE_RECALCUL = 150;
	private int secondaryBranchCounter = 0;
	private boolean speedWasGood = false;
	private static final double MAX_SECONDARY_BRANCH = 3;
	
	
	@Override
	public boolean shouldRecalculate(Tree tree, TreePosition position) {
		// The checks short-circuit, so later counters only update when earlier checks return
		// false. When the tree is null, nothing else runs.
		boolean recalculate = tree == null || isResponseExpired(tree.getExpirationTime(), position.getLocation().getTime()) ||
				delayFirstOutOfGraphWithSpeed(position) ||
				isTreePositionOnEndOfLastMainBranch(position) || isTreePositionOnSecondaryBranch(position);
		if (recalculate) {
			MLog.i("RoamingRecalculationHandler", "shouldRecalculate cause:%s, position:%s", cause, position.getLocation());
		}
		return recalculate;
	}
	
	/**
	 * Until a significant speed has been seen, the out-of-road counter is neither incremented nor
	 * reset.
	 */
	private boolean delayFirstOutOfGraphWithSpeed(TreePosition position) {
		if (checkSpeed(position.getLocation().getSpeed())) {
			// Out-of-graph positions only count once a significant speed was reached
			boolean isOutOfTree = isOutOfTree(position);
			if (isOutOfTree) {
				speedWasGood = true; 
			}
			return isOutOfTree;
		}
		return false;
	}
	
	private boolean isTreePositionOnEndOfLastMainBranch(TreePosition position) {
		Branch branch = position.getBranch();
		if (branch != null && branch.isLastMain()) {
			double remainingDistance = branch.getEndDistance() - position.getDistanceTraveled();
			// On the last main branch this also clears inBackground when more than 150 m remain.
			// For example, end 1000 and travelled 900 leaves 100, which triggers.
			inBackground  = remainingDistance <= MAX_DISTANCE_BEFORE_RECALCUL; 
			if (inBackground) {
				cause = Cause.NEAR_END_OF_LAST_MAIN_BRANCH;
			}
			return inBackground;
		}
		return false;
	}
	
	private boolean isTreePositionOnSecondaryBranch(TreePosition position) {
		Branch branch = position.getBranch();
		// Consecutive non-main branch positions count up. A null or main branch resets the count,
		// so the third consecutive secondary position triggers.
		if (branch != null && !branch.isMain()) {
			secondaryBranchCounter++;
		} else {
			secondaryBranchCounter = 0;
		}
		inBackground = secondaryBranchCounter >= MAX_SECONDARY_BRANCH;
		if (inBackground) {
			cause = Cause.SECONDARY_BRANCH;
		}
		return inBackground;
	}
	
	private boolean checkSpeed(double speed) {
		// Once an out-of-tree trigger has set speedWasGood, the speed gate stays open for this
		// instance.
		return speedWasGood || speed >= RecalculationHandler.SIGNIFICANT_SPEED_IN_METER_PER_SECONDS;
	}
	
}
