/*
 * A half-open range of distances that includes its minimum and excludes its maximum, so intervals
 * [0, 1000) and [1000, 2500) never both match 1000.
 */
package com.garvetor.android.navigation.ui.utils.distance;

public class DistanceInterval {

	private final double includedMinDistance;
	private final double excludedMaxDistance;
	
	public DistanceInterval(double includedMinDistance, double excludedMaxDistance) {
		this.includedMinDistance = includedMinDistance;
		this.excludedMaxDistance = excludedMaxDistance;
	}
	
	public boolean include(double distanceInMeter) {
		return includedMinDistance <= distanceInMeter && distanceInMeter < excludedMaxDistance;
	}
}
