/*
 * Decides whether a guidance route must be recomputed for the latest tree position. The checks are
 * inherited out-of-tree counting, a missed step, and expiry of the tree's response. The requested
 * step locations in the travel option are compared against the steps filtered from the position's
 * instructions.
 */
package com.garvetor.android.navigation.core.service.recalcul;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Step;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.StepFilterBox;

import java.util.List;

public class GuidanceRecalculationHandler extends RecalculationHandler {

	private TravelRequestOption travelRequestOption;

	public GuidanceRecalculationHandler(TravelRequestOption travelRequestOption) {
		this.travelRequestOption = travelRequestOption;
	}
	
	@Override
	public boolean shouldRecalculate(Tree tree, TreePosition position) {
		// The null check comes first so that getExpirationTime is never called on a null tree. The
		// checks short-circuit in order, so a position judged out of tree skips the missed-step
		// and expiry checks. A missed step sets no cause.
		return tree == null || isOutOfTree(position) || 
			didMissAStepAtTreePosition(position) ||
			isResponseExpired(tree.getExpirationTime(), position.getLocation().getTime());
	}

	private boolean didMissAStepAtTreePosition(TreePosition position) {
		double travelledDistance = position.getDistanceTraveled();
		List<BaseInstruction> instructions = position.getInstructions();
		List<Step> steps = createStepFilterBox().filter(instructions);
		
		int totalWaypointsToPass = travelRequestOption.getStepLocations().size();
		int totalStepsToPass = steps.size();
		
		for (int i = 0; i < steps.size(); i++) {
			Step next = steps.get(i);
			// Only the step at index stepCount minus waypointCount can match. With 4 steps ending
			// at 100, 200, 300 and 400 and 2 waypoints, only i=2 qualifies, so travelling 350
			// returns true.
			if (travelledDistance > next.getEndDistance() && totalWaypointsToPass == (totalStepsToPass - i)) {
				return true;
			}
		}
		
		return false;
	}

	StepFilterBox createStepFilterBox() {
		return new StepFilterBox();
	}

}
