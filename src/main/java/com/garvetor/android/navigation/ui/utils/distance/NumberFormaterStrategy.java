/*
 * Renders a distance for display as an ApproximatedDistance.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public interface NumberFormaterStrategy {
	ApproximatedDistance format(double distanceInMeter);
}
