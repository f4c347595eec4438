package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * The maneuver at the beginning of a [LegStep]: where it is, the headings before and after it,
 * its kind and its instruction.
 */
data class StepManeuver(
    /**
     * Longitude and latitude of the maneuver.
     */
    @SerializedName("location")
    val rawLocation: Array<Double>,
    @SerializedName("bearing_before")
    val bearingBefore: Double? = null,
    @SerializedName("bearing_after")
    val bearingAfter: Double? = null,
    val instruction: String? = null,
    val type: String? = null,
    val modifier: String? = null,
    val exit: Int? = null
) : DirectionsJsonObject()
