/*
 * Payload-free action with no fields; instances compare only by identity.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

class UserVehicleDeleted : Action
