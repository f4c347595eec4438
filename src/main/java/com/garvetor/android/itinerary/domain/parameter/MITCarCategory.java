package com.garvetor.android.itinerary.domain.parameter;

/**
 * Class using in order to give car category modifier to ITI APIFront's request.
 * 
 */
public enum MITCarCategory {

	HATCHBACK(0),
	COMPACT(1),
	FAMILY(2),
	SEDAN(3),
	LUXURY(4);

	private int value;

	MITCarCategory(int category) {
		this.value = category;
	}

	public int getCarCategory() {
		return value;
	}

	/**
	 * Method using to get the value of carCategory as String.
	 */
	public String toString() {
		// Gives the numeric code, e.g. "4" for LUXURY.
		return value + "";
	}

	/**
	 * Method using to get the carCategory from its value.
	 */
	public static MITCarCategory fromValue(int carCategory) {
		for (MITCarCategory category : MITCarCategory.values()) {
			if (category.getCarCategory() == carCategory)
				return category;
		}
		// Codes outside 0 to 4 fall back to HATCHBACK, so callers never receive null.
		return MITCarCategory.HATCHBACK;
	}
}
