package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

/**
 * Fetching the user's vehicle failed with this error.
 */
class UserVehicleRetrieveFailed(val throwable: Throwable) : Action
