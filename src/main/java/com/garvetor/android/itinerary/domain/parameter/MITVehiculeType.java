package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give vehicule type modifier to ITI APIFront's
 * request.
 * 
 */
public enum MITVehiculeType {

	CAR(0),
	TRUCK(1),
	PEDESTRIAN(2),
	CYCLE(3),
	MOTORCYCLE(4);

	private int value;

	MITVehiculeType(int vehicule) {
		this.value = vehicule;
	}

	public int getVehiculeType() {
		return value;
	}

	/**
	 * Method using to get the value of vehiculeType as String.
	 */
	public String toString() {
		// Gives the numeric code, e.g. "2" for PEDESTRIAN.
		return value + "";
	}

	/**
	 * Method using to get the value of vehiculeType as enum.
	 */
	public static MITVehiculeType fromValue(int vehiculeType) {
		for (MITVehiculeType vehicule : MITVehiculeType.values()) {
			if (vehicule.getVehiculeType() == vehiculeType)
				return vehicule;
		}
		// Codes outside 0 to 4 fall back to CAR, so callers never receive null.
		return MITVehiculeType.CAR;
	}
}
