/*
 * Declares the step view contract: a stream of validate clicks and a way to display step
 * locations.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import com.garvetor.search.business.GeocodedLocation
import rx.Observable

interface ItinerarySearchStepViewInt {

    fun onValidateClicked(): Observable<OnItinerarySearchValidateClicked>
    fun showStepLocations(steps: List<GeocodedLocation>)
}
