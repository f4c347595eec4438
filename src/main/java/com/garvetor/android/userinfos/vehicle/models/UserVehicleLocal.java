/*
 * Base type for stored vehicles that links the vehicle schema helpers to the
 * AutoValue_UserVehicleLocal constructor. FACTORY builds instances, SELECT_ALL_MAPPER builds them
 * from cursor rows, and CREATE_EMPTY is a ready-made zero/empty instance.
 */
package com.garvetor.android.userinfos.vehicle.models;

public abstract class UserVehicleLocal implements VehicleModel {
	@Override
	public String toString() {
		return "UserVehicleLocal{" +
				"\nid:" + _id() +
				"\nbrand:" + brand() +
				"\nmodel:" + model() +
				"\nyear:" + year() +
				"\nenergy_type" + energy_type() +
				"\nconsoCity" + consoCity() +
				"\nconsoRoad" + consoRoad() +
				"\nconsoHighway" + consoHighway() + '}';
	}

	/**
	 * Static fields initialise in textual order, so FACTORY must stay above the two fields that
	 * use it.
	 */
	public final static Factory<UserVehicleLocal> FACTORY = new Factory<>(AutoValue_UserVehicleLocal::new);
	public final static Mapper<UserVehicleLocal> SELECT_ALL_MAPPER = FACTORY.select_allMapper();
	/**
	 * Empty strings are passed rather than null because the constructor throws on null text
	 * fields.
	 */
	public final static UserVehicleLocal CREATE_EMPTY =
			FACTORY.creator.create(0, "", "", 0, "", "", null, null, null);
}
