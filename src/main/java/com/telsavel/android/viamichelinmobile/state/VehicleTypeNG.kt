/*
 * Defines the app's vehicle kinds with a numeric code and a text name, and converts them to and
 * from the navigation library's VehicleType. Lookups by code or by name scan all constants and
 * fall back to CAR when nothing matches, e.g. fromVmName("bicycle") gives CYCLE but
 * fromVmName("bike") gives CAR.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.VehicleType
import com.telsavel.android.viamichelinmobile.global.exhaustive

enum class VehicleTypeNG(val value: Int, val vmName: String) {
    CAR(0, "car"),
    TRUCK(1, "truck"),
    PEDESTRIAN(2, "pedestrian"),
    CYCLE(3, "bicycle"),
    MOTORCYCLE(4, "motorbike");

    /**
     * Gives the numeric code, e.g. TRUCK prints as 1, so string templates yield the code, not the
     * constant name.
     */
    override fun toString(): String {
        return "$value"
    }

    fun toNavigationVehicleType(): VehicleType = when (this) {
        CAR -> VehicleType.CAR
        TRUCK -> VehicleType.TRUCK
        PEDESTRIAN -> VehicleType.PEDESTRIAN
        CYCLE -> VehicleType.CYCLE
        MOTORCYCLE -> VehicleType.MOTORCYCLE
    }.exhaustive

    companion object {
        private val DEFAULT_VALUE = CAR
        fun fromValue(type: Int): VehicleTypeNG {
            values().forEach {
                if (type == it.value)
                    return it
            }
            return DEFAULT_VALUE
        }

        fun fromVmName(name: String): VehicleTypeNG {
            values().forEach {
                if (name == it.vmName) {
                    return it
                }
            }
            return DEFAULT_VALUE
        }
    }
}

/**
 * Inverse of toNavigationVehicleType; the two when blocks must stay in step.
 */
fun VehicleType.toNG(): VehicleTypeNG = when (this) {
    VehicleType.CAR -> VehicleTypeNG.CAR
    VehicleType.TRUCK -> VehicleTypeNG.TRUCK
    VehicleType.PEDESTRIAN -> VehicleTypeNG.PEDESTRIAN
    VehicleType.CYCLE -> VehicleTypeNG.CYCLE
    VehicleType.MOTORCYCLE -> VehicleTypeNG.MOTORCYCLE
}.exhaustive
