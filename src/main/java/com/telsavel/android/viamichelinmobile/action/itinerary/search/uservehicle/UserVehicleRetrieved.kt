/*
 * Action carrying one UserVehicle, which is the same payload shape as SetUserVehicleSuccess.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.vehicle.models.UserVehicle

class UserVehicleRetrieved(val userVehicle: UserVehicle) : Action
