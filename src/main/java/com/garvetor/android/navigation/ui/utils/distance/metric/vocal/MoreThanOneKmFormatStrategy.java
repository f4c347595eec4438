/*
 * Kilometre variant of OneKmFormatStrategy with the kilometre plural resource fixed, so callers
 * supply only a step and, optionally, a divider.
 */
package com.garvetor.android.navigation.ui.utils.distance.metric.vocal;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseApproximater;

public class MoreThanOneKmFormatStrategy extends OneKmFormatStrategy {

	public MoreThanOneKmFormatStrategy(int step) {
		// The divider defaults to BaseApproximater.ONE_KILOMETER_IN_METERS.
		this(step, BaseApproximater.ONE_KILOMETER_IN_METERS);
	}

	public MoreThanOneKmFormatStrategy(int step, int divider) {
		super(step, divider, R.plurals.community_event_kilometer_plurals);
	}
}
