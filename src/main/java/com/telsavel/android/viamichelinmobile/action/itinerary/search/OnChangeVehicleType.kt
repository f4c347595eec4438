/*
 * Action carrying the new vehicle type and a Boolean flag named vehicleTypeAppEvent.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

class OnChangeVehicleType(val vehicleType: VehicleTypeNG, val vehicleTypeAppEvent: Boolean) : Action
