/*
 * Action carrying a list of geocoded locations, nullable itinerary options and the Application
 * instance, so handlers get an application-wide context.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import android.app.Application

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

class FetchedLocationId(val list: List<GeocodedLocation>,
                        val itiOptions: ItineraryOptions?,
                        val application: Application) : Action
