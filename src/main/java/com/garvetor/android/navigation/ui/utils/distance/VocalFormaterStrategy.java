/*
 * Renders a distance for speech as an ApproximatedDistance; the imperial caller passes feet.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import android.content.Context;

import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public interface VocalFormaterStrategy {
	ApproximatedDistance format(Context context, double distanceInMeter);

}
