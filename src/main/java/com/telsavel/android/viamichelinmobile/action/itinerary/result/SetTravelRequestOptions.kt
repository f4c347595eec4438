/*
 * Data-class action around one field, so actions holding equal options compare equal.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps

data class SetTravelRequestOptions(val itineraryOptionsWithSteps: ItineraryOptionsWithSteps) : Action
