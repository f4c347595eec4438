package com.garvetor.android.navigation.core.community;

import com.garvetor.community.model.instruction.CommunityInstruction;

public class CommunityInstructionBusiness {
	private static final int NO_BEARING_VALUE = -1;
	
	/**
	 * Return the bearing of the given {@link CommunityInstruction}, or NO_BEARING_VALUE if it has none.
	 * 
	 * @return {@link int} the bearing
	 */
	public int getInstructionBearing(final CommunityInstruction communityInstruction) {

		final Integer bearing = communityInstruction.getBearing();
		// A missing bearing becomes -1, which no bearing in [0,360[ takes.
		return bearing != null ? bearing : NO_BEARING_VALUE;
	}
}
