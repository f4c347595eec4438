/*
 * Mutable record of a user's vehicle, with a getter and setter for each field. Consumption figures
 * are boxed Double, so they can hold null. The year is a primitive long and defaults to zero.
 * Fields are package-private, so classes in this package can read or write them without the
 * setters. Nothing ties energy_type to EnergyType; it is a free string.
 */
package com.garvetor.android.userinfos.vehicle.models;

public class UserVehicle {

	String brand;
	String model;
	long year;
	String engine;
	String energy_type;
	Double consoCity;
	Double consoRoad;
	Double consoHighway;
	
	/**
	 * Stores every argument as given, with no null, range or format checks; year is not validated
	 * against any calendar.
	 */
	public UserVehicle(String brand, String model, long year, String engine,
			String energy_type, Double consoCity, Double consoRoad,
			Double consoHighway) {
		super();
		this.brand = brand;
		this.model = model;
		this.year = year;
		this.engine = engine;
		this.energy_type = energy_type;
		this.consoCity = consoCity;
		this.consoRoad = consoRoad;
		this.consoHighway = consoHighway;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public long getYear() {
		return year;
	}

	public void setYear(long year) {
		this.year = year;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getEnergy_type() {
		return energy_type;
	}

	public void setEnergy_type(String energy_type) {
		this.energy_type = energy_type;
	}

	public Double getConsoCity() {
		return consoCity;
	}

	public void setConsoCity(Double consoCity) {
		this.consoCity = consoCity;
	}

	public Double getConsoRoad() {
		return consoRoad;
	}

	public void setConsoRoad(Double consoRoad) {
		this.consoRoad = consoRoad;
	}

	public Double getConsoHighway() {
		return consoHighway;
	}

	public void setConsoHighway(Double consoHighway) {
		this.consoHighway = consoHighway;
	}

	/**
	 * Prints each field on its own line and wraps strings in quotes, so a null brand prints as
	 * brand='null'.
	 */
	@Override
	public String toString() {
		return "\nUserVehicle{\n" +
				"brand='" + brand + '\'' +
				"\nmodel='" + model + '\'' +
				"\nyear=" + year +
				"\nengine='" + engine + '\'' +
				"\nenergy_type='" + energy_type + '\'' +
				"\nconsoCity=" + consoCity +
				"\nconsoRoad=" + consoRoad +
				"\nconsoHighway=" + consoHighway +
				"\n}\n";
	}
}
