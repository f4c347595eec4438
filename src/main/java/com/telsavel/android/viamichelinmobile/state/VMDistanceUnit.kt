/*
 * Distance units keyed by "m" or "mi". toString shows the short label ("Km" or "Mi"). speedUnity
 * starts with a space so it can follow a number directly, and fromValue falls back to METER.
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMDistanceUnit(val value: String, val speedUnity: String, private val factorToConvertMeterPerSecondToSpeedUnity: Double, private val shorten: String) {
    METER("m", " km/h", 3.6, "Km"),
    MILES("mi", " mph", 2.2369418519393043, "Mi");

    override fun toString(): String {
        return shorten
    }

    companion object {
        fun fromValue(value: String): VMDistanceUnit {
            for (distanceUnit in values()) {
                if (distanceUnit.value == value) {
                    return distanceUnit
                }
            }
            return METER
        }
    }
}
