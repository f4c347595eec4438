package com.telsavel.android.viamichelinmobile.itinerary.form;

import com.garvetor.search.business.MTPLocation;

import java.util.List;

/**
 * Classes implementing this interface will be notified about the behavior while <b>fetching the given locations</b>
 */
public interface ItineraryCheckerListener {

	/**
	 * Gets the error text together with the locations whose fetch failed.
	 */
	void onError(String errorMessage, List<MTPLocation> failedLocationList);

	void onFetchLocation(List<MTPLocation> locationList);

	void onLaunchItinerary(List<MTPLocation> locationList);
}
