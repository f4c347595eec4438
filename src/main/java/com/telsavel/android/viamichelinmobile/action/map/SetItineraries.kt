/*
 * Data-class action carrying a list of Itinerary values, an ItineraryOptionsWithSteps value and
 * the Application; its generated equals compares all three, with the list compared element by
 * element.
 */
package com.telsavel.android.viamichelinmobile.action.map

import android.app.Application
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps

data class SetItineraries(val itineraries: List<Itinerary>, val itineraryOptionsWithSteps: ItineraryOptionsWithSteps, val application: Application) : Action
