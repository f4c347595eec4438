/*
 * Immutable event object carrying a TravelRequestOption of MTPLocation steps. Its type matches the
 * parameter of AddItiUseCase.createObservable, which builds the favourite itinerary from it.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.MTPLocation;

public class AddItineraryToFavoriteEvent {
	private final TravelRequestOption<MTPLocation> travelRequestOption;

	public AddItineraryToFavoriteEvent(final TravelRequestOption<MTPLocation> travelRequestOption) {
		this.travelRequestOption = travelRequestOption;
	}

	public TravelRequestOption<MTPLocation> getTravelRequestOption() {
		return travelRequestOption;
	}
}
