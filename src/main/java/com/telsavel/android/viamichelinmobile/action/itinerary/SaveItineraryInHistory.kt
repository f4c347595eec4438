/*
 * Action bundling the Application, a list of Itinerary and their ItineraryOptionsWithSteps, so a
 * handler has both the data and an application-wide context.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import android.app.Application

import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps

class SaveItineraryInHistory(val application: Application, val itineraries: List<Itinerary>,
                             val itineraryOptionsWithSteps: ItineraryOptionsWithSteps) : Action
