/*
 * Data-class action, so two instances holding equal locations compare equal.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

data class SetItinerarySearchDestination(val details: GeocodedLocation) : Action
