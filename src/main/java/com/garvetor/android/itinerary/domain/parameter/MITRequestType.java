package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give request modifier to ITI APIFront's request.
 * 
 */
public enum MITRequestType {

	/**
	 * toString returns these literal strings, including the colon in "header:geom"; this enum has
	 * no fromValue lookup.
	 */
	HEADER_AND_GEOMETRIE("header:geom"),
	GUIDANCE("graphicguidance"),
	TRAFFICEVENT("trafficeventguidance"),
	ROADSHEET("roadsheet");

	private String value;

	MITRequestType(String name) {
		this.value = name;
	}

	/**
	 * Method using to get the value of request type as String.
	 */
	public String toString() {
		return value;
	}

}
