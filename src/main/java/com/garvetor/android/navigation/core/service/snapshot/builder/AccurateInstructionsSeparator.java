package com.garvetor.android.navigation.core.service.snapshot.builder;

import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the branch instructions that lie within the branch end, or that are accurate on the child
 * in continuity, checked recursively.
 */
public class AccurateInstructionsSeparator {

	private final List<BaseInstruction> instructions;
	private final double endDistanceOfBranch;
	private final Branch childInContinuity;

	/**
	 * The branch must be non-null because it is dereferenced immediately.
	 */
	public AccurateInstructionsSeparator(final Branch branch) {
		this.instructions = branch.getInstructions();
		this.endDistanceOfBranch = branch.getEndDistance();
		this.childInContinuity = branch.getChildInContinuity();
	}

	public List<BaseInstruction> getInstructions() {
		final List<BaseInstruction> instructions = new ArrayList<BaseInstruction>();

		for (BaseInstruction i : this.instructions) {
			if (isAccurate(i)) {
				instructions.add(i);
			}
		}
		return instructions;
	}

	private boolean isAccurate(BaseInstruction i) {
		return isCoordinateDistanceOnBranch(i) || isCoordinateDistanceOnContinuity(i, this.childInContinuity);
	}

	/**
	 * Tells if an instruction is among the accurate instructions of the son
	 * branch in continuity.
	 * 
	 * @param i : the current {@link BaseInstruction} to search on son.
	 * @param childInContinuity : the son {@link Branch} to search on.
	 * @return true if the instruction is accurate on a son, false otherwise.
	 */
	private boolean isCoordinateDistanceOnContinuity(final BaseInstruction i,
			final Branch childInContinuity) {
		if (childInContinuity == null) {
			return false;
		} else {
			// Recurses down the chain of children in continuity and rebuilds the full list at each
			// level, so the cost grows with the chain length.
			final List<BaseInstruction> accurateInstructions = new AccurateInstructionsSeparator(childInContinuity)
					.getInstructions();

			return accurateInstructions.contains(i);
		}
	}

	private boolean isCoordinateDistanceOnBranch(BaseInstruction i) {
		// Inclusive: an instruction located exactly at the branch end is kept.
		return this.endDistanceOfBranch >= i.getCoordinateDistance();
	}

}
