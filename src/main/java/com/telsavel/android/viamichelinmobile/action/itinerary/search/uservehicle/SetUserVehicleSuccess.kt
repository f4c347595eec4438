/*
 * Action carrying one UserVehicle value; as a plain class, it uses identity equality rather than
 * field equality.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.vehicle.models.UserVehicle

class SetUserVehicleSuccess(val userVehicle: UserVehicle) : Action
