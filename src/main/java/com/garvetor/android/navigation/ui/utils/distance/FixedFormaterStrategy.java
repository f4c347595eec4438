/*
 * Returns the same ApproximatedDistance given at construction on every call, whatever distance is
 * passed, so every caller shares that one object.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public class FixedFormaterStrategy implements NumberFormaterStrategy {
	
	private ApproximatedDistance approximateDistance;

	public FixedFormaterStrategy(ApproximatedDistance approximateDistance) {
		this.approximateDistance = approximateDistance;
	}

	@Override
	public ApproximatedDistance format(double distanceInMeter) {
		return this.approximateDistance;
	}
}
