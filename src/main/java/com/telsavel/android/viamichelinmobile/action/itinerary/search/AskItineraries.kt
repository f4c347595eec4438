/*
 * Action pairing itinerary options with steps and an AskItineraryContext; both fields are non-null
 * and fixed at construction.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext

class AskItineraries(val itineraryOptionsWithSteps: ItineraryOptionsWithSteps,
                     val askItineraryContext: AskItineraryContext) : Action
