/*
 * Flattens a travel request into one ordered list of start, intermediate and end locations, so the
 * result's startLocation and endLocation match the request's ends.
 */
@file:JvmName("ItineraryOptionsWithStepsKt")

package com.telsavel.android.viamichelinmobile.model

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.extractItiOptions

fun TravelRequestOption<GeocodedLocation>.toItineraryOptionsWithSteps(): ItineraryOptionsWithSteps {
    val steps = mutableListOf<GeocodedLocation>().apply {
        add(startLocation)
        addAll(stepLocations)
        add(endLocation)
    }
    // The options come from extractItiOptions on the same request.
    val options = extractItiOptions()
    return ItineraryOptionsWithSteps(
        itineraryOptions = options,
        steps = steps.toList()
    )
}
