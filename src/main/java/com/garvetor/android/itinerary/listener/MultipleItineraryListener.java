package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * This interface listens to multiple itinerary response.
 * 
 * 
 */
public interface MultipleItineraryListener extends AbstractItiListener<List<MITItinerary>> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when multiple itinerary request succeed.
	 * 
	 * @param itineraries
	 *            data transfer object representing the list of Itineraries
	 *            response.
	 * @param jsonItineraries
	 *            data representing the list of Itineraries response.
	 */
	public void onSuccess(List<MITItinerary> itineraries, String jsonItineraries);
}
