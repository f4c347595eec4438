/*
 * Vehicle types keyed by code and by vmName, with toString giving the code as text. Both lookups
 * fall back to DEFAULT_VALUE, which is CAR. vmName does not always match the entry name:
 * fromVmName("cycle") gives CAR, while fromVmName("bicycle") gives CYCLE.
 */
package com.telsavel.android.viamichelinmobile.state

/**
 * Vehicle Type
 */
enum class VMVehicleType constructor(
        val value: Int,
        val vmName: String
) {
    CAR(0, "car"),
    TRUCK(1, "truck"),
    PEDESTRIAN(2, "pedestrian"),
    CYCLE(3, "bicycle"),
    MOTORCYCLE(4, "motorbike");

    override fun toString(): String {
        return value.toString() + ""
    }

    companion object {
        private val DEFAULT_VALUE = CAR

        fun fromValue(type: Int): VMVehicleType {
            for (vmType in values()) {
                if (vmType.value == type) {
                    return vmType
                }
            }
            return DEFAULT_VALUE
        }

        fun fromVmName(name: String): VMVehicleType {
            for (type in values()) {
                if (type.vmName == name) {
                    return type
                }
            }
            return DEFAULT_VALUE
        }
    }
}
