/*
 * Compares two nullable fuel consumption values on city, road and highway.
 */
package com.telsavel.android.viamichelinmobile.model

import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG

import kotlin.jvm.JvmStatic

class UserVehicleUtils {

    companion object {
        @JvmStatic
        fun fuelConsumptionAreEquals(f1: FuelConsumptionNG?, f2: FuelConsumptionNG?): Boolean {
            // Two nulls compare equal, and so do a null and a value whose three fields are all
            // null.
            return f1?.city == f2?.city &&
                    f1?.road == f2?.road &&
                    f1?.highway == f2?.highway
        }
    }
}
