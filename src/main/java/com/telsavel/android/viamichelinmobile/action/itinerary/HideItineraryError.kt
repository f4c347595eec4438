/*
 * Fieldless action: dispatching an instance is the whole signal, as it holds no data.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class HideItineraryError : Action
