/*
 * Action holding one itinerary type as a free-form String.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class DrivingDirectionClicked(val itiType: String) : Action
