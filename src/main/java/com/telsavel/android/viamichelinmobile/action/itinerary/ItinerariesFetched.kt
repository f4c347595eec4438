/*
 * Data class action pairing a list of Itinerary with an ItineraryOptionsWithSteps; its generated
 * equals and hashCode use both fields.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps

data class ItinerariesFetched(val itineraries: List<Itinerary>, val itineraryOptionsWithSteps: ItineraryOptionsWithSteps) : Action
