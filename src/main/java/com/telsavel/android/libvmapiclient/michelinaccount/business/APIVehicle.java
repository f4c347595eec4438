package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle of the account (map Maintenance API Vehicle): its specification (brand, range, model,
 * engine, year, fuel) and the distance driven per year. This class is parcelable.
 */
public class APIVehicle implements Parcelable {

	private String id;
	private String brand;
	private String range;
	private String model;
	private String engine;
	private String year;
	private String fuelType;
	private String distancePerYear;
	private String distanceUnit;

	public APIVehicle() {
		super();
	}

	/**
	 * Copy constructor.
	 */
	public APIVehicle(APIVehicle mirror) {
		this();
		this.id = mirror.id;
		this.brand = mirror.brand;
		this.range = mirror.range;
		this.model = mirror.model;
		this.engine = mirror.engine;
		this.year = mirror.year;
		this.fuelType = mirror.fuelType;
		this.distancePerYear = mirror.distancePerYear;
		this.distanceUnit = mirror.distanceUnit;
	}

	protected APIVehicle(Parcel in) {
		this();
		id = in.readString();
		brand = in.readString();
		range = in.readString();
		model = in.readString();
		engine = in.readString();
		year = in.readString();
		fuelType = in.readString();
		distancePerYear = in.readString();
		distanceUnit = in.readString();
	}

	/**
	 * Clears the specification (brand down to fuel type); the id and the distance per year stay.
	 */
	public void resetData() {
		brand = null;
		range = null;
		model = null;
		engine = null;
		year = null;
		fuelType = null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getDistancePerYear() {
		return distancePerYear;
	}

	public void setDistancePerYear(String distancePerYear) {
		this.distancePerYear = distancePerYear;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(brand);
		dest.writeString(range);
		dest.writeString(model);
		dest.writeString(engine);
		dest.writeString(year);
		dest.writeString(fuelType);
		dest.writeString(distancePerYear);
		dest.writeString(distanceUnit);
	}

	public static final Parcelable.Creator<APIVehicle> CREATOR = new Parcelable.Creator<APIVehicle>() {
		@Override
		public APIVehicle createFromParcel(Parcel in) {
			return new APIVehicle(in);
		}

		@Override
		public APIVehicle[] newArray(int size) {
			return new APIVehicle[size];
		}
	};
}
