/*
 * Marker action holding no state; only the class itself carries meaning.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

class RetrieveUserVehicle : Action
