package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give environment modifier to ITI APIFront's request.
 * 
 */
public enum MITEnvironment {

	/**
	 * NONE carries no value, so its toString returns null; only NAVIGATION maps to a string.
	 */
	NONE(null),
	NAVIGATION("msr");

	private String value;

	MITEnvironment(String name) {
		this.value = name;
	}

	/**
	 * Method using to get the value of environment as String.
	 */
	public String toString() {
		return value;
	}

	/**
	 * Method using to get the environment from its value.
	 */
	public static MITEnvironment fromValue(String environmentValue) {
		if (environmentValue == null) {
			return MITEnvironment.NONE;
		}
		for (MITEnvironment environment : MITEnvironment.values()) {
			if (environmentValue.equals(environment.toString()))
				return environment;
		}
		return MITEnvironment.NONE;
	}
}
