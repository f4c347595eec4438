/*
 * Compares two fuel consumptions field by field, treating two nulls as equal.
 */
package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMFuelConsumption

import kotlin.jvm.JvmStatic

class UserVehicleUtils {

    companion object {

        @JvmStatic
        fun fuelConsumptionAreEquals(fuelCA:VMFuelConsumption?, fuelCB:VMFuelConsumption?): Boolean {
            // A null argument makes each safe-call read null, so the result is true only if the
            // other side's fields are null too.
            return fuelCA?.city == fuelCB?.city
                    && fuelCA?.road == fuelCB?.road
                    && fuelCA?.highway == fuelCB?.highway

        }
    }
}
