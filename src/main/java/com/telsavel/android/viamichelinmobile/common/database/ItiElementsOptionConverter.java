/*
 * Turns the enum options held by an ItiElements into localized display labels read from the app's
 * string resources. Each of the four static methods switches on one getter and returns "" when the
 * value matches none of its cases. A null enum makes the switch throw NullPointerException.
 */
package com.telsavel.android.viamichelinmobile.common.database;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;

public class ItiElementsOptionConverter {

	/**
	 * Covers five categories: HATCHBACK, COMPACT, FAMILY, SEDAN and LUXURY; any other category
	 * gives "".
	 */
	public static String getCategoryOfCarString(Context pContext, ItiElements pRequestOption){
		String categoryOfCar="";
		switch (pRequestOption.getCarCategory()) {
		case HATCHBACK:
			categoryOfCar=pContext.getString(R.string.itinerary_options_type_of_car_hatchback);
			break;
		case COMPACT:
			categoryOfCar=pContext.getString(R.string.itinerary_options_type_of_car_compact);
			break;
		case FAMILY:
			categoryOfCar=pContext.getString(R.string.itinerary_options_type_of_car_family);
			break;
		case SEDAN:
			categoryOfCar=pContext.getString(R.string.itinerary_options_type_of_car_sedan);
			break;
		case LUXURY:
			categoryOfCar=pContext.getString(R.string.itinerary_options_type_of_car_luxury);
			break;

		}
		return categoryOfCar;
	}
	/**
	 * GASOLINE maps to the petrol label, GASOIL to diesel and GPL to LPG.
	 */
	public static String getFuelTypeString(Context pContext, ItiElements pRequestOption){
		String fuelType="";
		switch (pRequestOption.getFuelType()) {
		case GASOLINE:
			fuelType=pContext.getString(R.string.itinerary_options_fuel_type_petrol);
			break;
		case GASOIL:
			fuelType=pContext.getString(R.string.itinerary_options_fuel_type_diesel);
			break;
		case GPL:
			fuelType=pContext.getString(R.string.itinerary_options_fuel_type_lpg);
			break;
		}
		return fuelType;
	}

	/**
	 * RECOMMENDED, FASTEST, SHORTEST, DISCOVER and ECONOMICAL each get their own label; DISCOVER
	 * shows as the sightseeing label.
	 */
	public static String getDrivingDirectionsString(Context pContext, ItiElements pRequestOption){
		String drivingDirections="";
		switch (pRequestOption.getTypeItinerary()) {
		case RECOMMENDED:
			drivingDirections=pContext.getString(R.string.itinerary_options_driving_directions_michelin_recommended);
			break;
		case FASTEST:
			drivingDirections=pContext.getString(R.string.itinerary_options_driving_directions_quickest);
			break;
		case SHORTEST:
			drivingDirections=pContext.getString(R.string.itinerary_options_driving_directions_shortest);
			break;
		case DISCOVER:
			drivingDirections=pContext.getString(R.string.itinerary_options_driving_directions_sightseeing);
			break;
		case ECONOMICAL:
			drivingDirections=pContext.getString(R.string.itinerary_options_driving_directions_economical);
			break;
		}
		return drivingDirections;
	}

	/**
	 * MOTORCYCLE uses the motorbike string and PEDESTRIAN the on-foot string.
	 */
	public static String getTypeOfVehiculeString(Context pContext, ItiElements pRequestOption){
		String typeOfVehicule="";
		switch (pRequestOption.getVehicleType()) {
		case CAR:
			typeOfVehicule=pContext.getString(R.string.car);
			break;
		case MOTORCYCLE:
			typeOfVehicule=pContext.getString(R.string.motorbike);
			break;
		case CYCLE:
			typeOfVehicule=pContext.getString(R.string.cycle);
			break;
		case PEDESTRIAN:
			typeOfVehicule=pContext.getString(R.string.on_foot);
			break;
		}
		return typeOfVehicule;
	}
}
