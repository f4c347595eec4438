/*
 * Payload-free action; unlike SetUserVehicleSuccess, it carries no UserVehicle value.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action

class SetUserVehicleFailed : Action
