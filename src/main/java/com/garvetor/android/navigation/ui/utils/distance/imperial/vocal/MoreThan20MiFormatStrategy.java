/*
 * Voices every distance it receives the same way: it ignores the input and returns the "more than
 * 20" text with a mile unit.
 */
package com.garvetor.android.navigation.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseVocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public class MoreThan20MiFormatStrategy extends BaseVocalFormaterStrategy {

	public MoreThan20MiFormatStrategy() {
		super(1, 1, R.plurals.community_event_miles_plurals);
	}
	
	@Override
	public ApproximatedDistance format(Context ctx, double feets) {
		// A quantity of 100 selects the plural form of the mile unit.
		return new ApproximatedDistance(ctx.getString(R.string.community_event_more_than_20),
				ctx.getResources().getQuantityString(plurialUnitRessuource, 100));
	}
}
