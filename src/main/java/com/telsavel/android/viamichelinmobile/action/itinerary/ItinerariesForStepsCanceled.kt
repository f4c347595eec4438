/*
 * Fieldless action; instances carry no data, so only the type matters.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class ItinerariesForStepsCanceled : Action
