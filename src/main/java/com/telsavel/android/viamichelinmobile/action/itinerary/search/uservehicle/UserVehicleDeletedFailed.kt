package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

/**
 * Deleting the user's vehicle failed with this error.
 */
class UserVehicleDeletedFailed(val throwable: Throwable) : Action
