/*
 * Builds roaming snapshots from the instructions that the current branch can place accurately. It
 * filters them at the travelled distance to read the speed limit, map configuration, road name and
 * prioritized information.
 */
package com.garvetor.android.navigation.core.service.snapshot.builder;

import com.garvetor.android.navigation.core.domain.graph.RoamingSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.RoamingInstructionsFilterBox;

import java.util.List;

public class RoamingSnapshotBuilder extends SnapshotBuilder {

	private RoamingInstructionsFilterBox filterBox;
	
	public RoamingSnapshotBuilder() {
		this.filterBox = new RoamingInstructionsFilterBox();
	}
	
	/**
	 * Lets a prepared filter box be supplied instead of a new one.
	 */
	public RoamingSnapshotBuilder(RoamingInstructionsFilterBox filterBox) {
		this.filterBox = filterBox;
	}
	
	@Override
	protected Snapshot createSnapshot(Tree tree, TreePosition position, DistanceUnit distanceUnit, SnapshotState earlier) {
		// The position must have a branch, because the separator dereferences it. An instruction
		// is kept when its coordinate distance is within the branch end, or when it is accurate on
		// the chain of children in continuity.
		List<BaseInstruction> instructions = new AccurateInstructionsSeparator(position.getBranch()).getInstructions();
		this.filterBox.filter(instructions, position.getDistanceTraveled());
		
		return new RoamingSnapshot(
				position.getLocation(),
				position.getDistanceTraveled(),
				this.filterBox.getSpeedLimit(),
				this.filterBox.getMapConfiguration(),
				this.filterBox.getRoadName(),
				this.filterBox.getPrioritizedInformations(),
				SnapshotState.RUNNING, 
				distanceUnit,
				position.getDistanceToSegment(), position.getProjectedLocation());
	}

}
