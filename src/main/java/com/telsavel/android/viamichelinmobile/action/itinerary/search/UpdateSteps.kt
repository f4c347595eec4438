/*
 * Action carrying a list of GeocodedLocation steps along with an Android Context; nothing here
 * checks whether the list is empty.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

class UpdateSteps(val steps: List<GeocodedLocation>, val context: Context) : Action
