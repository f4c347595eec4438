/*
 * Placeholder vehicle with no state. Its id and year are zero, its four text fields return the
 * literal text "null" and its three consumption figures return null references.
 */
package com.garvetor.android.userinfos.vehicle.models;

public class NoneUserVehicleLocal extends UserVehicleLocal {
	public NoneUserVehicleLocal() {
		super();
	}

	@Override public long _id() {
		return 0;
	}

	@Override public String brand() {
		// This is the four-character string "null", not a null reference, so callers that print or
		// compare it get text.
		return "null";
	}

	@Override public String model() {
		return "null";
	}

	@Override public long year() {
		return 0;
	}

	@Override public String engine() {
		return "null";
	}

	@Override public String energy_type() {
		return "null";
	}

	@Override public Double consoCity() {
		return null;
	}

	@Override public Double consoRoad() {
		return null;
	}

	@Override public Double consoHighway() {
		return null;
	}
}
