package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give distance unit modifier to ITI APIFront's
 * request.
 * 
 */
public enum MITDistanceUnit {

	METER("m"),
	MILES("mi");

	private String value;

	MITDistanceUnit(String distanceUnit) {
		this.value = distanceUnit;
	}

	/**
	 * Method using to get the value of distance unit as String.
	 */
	public String toString() {
		return value;
	}

	/**
	 * Method using to get the distance unit from its value.
	 */
	public static MITDistanceUnit fromValue(String distanceUnitValue) {
		for (MITDistanceUnit distanceUnit : MITDistanceUnit.values()) {
			if (distanceUnit.toString().equals(distanceUnitValue))
				return distanceUnit;
		}
		// Only the short codes match, so "mi" gives MILES but "MILES" or null falls back to METER.
		return MITDistanceUnit.METER;
	}
}
