package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.MITFuelPriceReferential;
import com.garvetor.nf.MTPBodyError;

/**
 * This interface listens to fuel price referential response.
 * 
 * 
 */
public interface FuelPriceReferentialRequestListener extends AbstractItiListener<MITFuelPriceReferential> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when fuel price referential request succeed.
	 * 
	 * @param fuelPriceReferential
	 *            the fuel price referential data transfer object.
	 * @param jsonFuelPriceReferential
	 *            the JSON data representing the fuel price referential data transfer object.
	 */
	public void onSuccess(MITFuelPriceReferential fuelPriceReferential, String jsonFuelPriceReferential);
}
