package com.telsavel.android.viamichelinmobile.business;

import java.util.ArrayList;

/**
 * Representation of the environment information of an itinerary request.
 */

public class ResultItineraryRequestGlobalInfos {
	
	// ==========================================================================
	// Fields
	// ==========================================================================
	
	private ArrayList<Itinerary> _itineraries;
	private LocationStages _locationStages;
	private ItineraryOptions _itineraryOptions;

	// ==========================================================================
	// Constructor
	// ==========================================================================
	
	/**
	 * Constructor
	 */
	public ResultItineraryRequestGlobalInfos(ArrayList<Itinerary> iItineraries, LocationStages iStages, ItineraryOptions iOptions) {
		
		// Keeps the caller's list as given, without copying, so later changes to it show through
		// getItineraries(). Nothing here is null-checked.
		_itineraries = iItineraries;
		_locationStages = iStages;
		_itineraryOptions = iOptions;
	}
	
	// ==========================================================================
	// Getters
	// ==========================================================================
	
	/**
	 * Returns the itineraries.
	 * @return The itineraries.
	 */
	public ArrayList<Itinerary> getItineraries() {
		// Returns the stored list itself, so changes made through it are shared with every other
		// holder of this object.
		return _itineraries;
	}
	
	/**
	 * Returns the location stages.
	 * @return The stages.
	 */
	public LocationStages getLocationStages() {
		return _locationStages; 
	}

	/**
	 * Returns the itinerary options.
	 * @return The itinerary options.
	 */
	public ItineraryOptions getItineraryOptions() {
		return _itineraryOptions;
	}
	
}
