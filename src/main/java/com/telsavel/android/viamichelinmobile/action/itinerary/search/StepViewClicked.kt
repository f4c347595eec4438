/*
 * Data-class action with an activity, a step position and a location; equality also compares the
 * activity reference.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import android.app.Activity

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

data class StepViewClicked(val activity: Activity, val position: Int, val mtpLocation: GeocodedLocation) :
    Action
