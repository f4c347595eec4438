/*
 * Action carrying an optional start Location, a geocoded destination and an AskItineraryContext;
 * from may be null while to is required.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import android.location.Location

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext

class ItinerariesToAddressRequested(val from: Location?, val to: GeocodedLocation, val askItineraryContext: AskItineraryContext) : Action
