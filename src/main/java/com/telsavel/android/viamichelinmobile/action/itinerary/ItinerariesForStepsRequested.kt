/*
 * Fieldless action; handlers can react only to its type, as it holds nothing.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class ItinerariesForStepsRequested : Action
