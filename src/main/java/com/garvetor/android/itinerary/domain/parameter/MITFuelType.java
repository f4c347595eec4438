package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give fuel type modifier to ITI APIFront's request.
 * 
 */
public enum MITFuelType {

	GASOLINE(0),
	GPL(1),
	GASOIL(2),
	ELECTRIC(3);

	private int value;

	MITFuelType(int name) {
		this.value = name;
	}

	public int getFuelType() {
		return value;
	}

	/**
	 * Method using to get the value of fuelType as String.
	 */
	public String toString() {
		// Gives the numeric code, e.g. "3" for ELECTRIC.
		return value + "";
	}

	/**
	 * Method using to get the value of fuelType as enum.
	 */
	public static MITFuelType fromValue(int fuelType) {
		for (MITFuelType fuel : MITFuelType.values()) {
			if (fuel.getFuelType() == fuelType)
				return fuel;
		}
		// Codes outside 0 to 3 fall back to GASOLINE, so callers never receive null.
		return MITFuelType.GASOLINE;
	}

}
