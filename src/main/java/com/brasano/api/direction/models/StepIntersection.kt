package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * An intersection along a [LegStep]: its location, the bearings of its roads, which of them can
 * be entered, the ones the route comes in by and leaves by, and its lanes.
 */
data class StepIntersection(
    /**
     * Longitude and latitude of the intersection.
     */
    @SerializedName("location")
    val rawLocation: Array<Double>,
    val bearings: List<Int>? = null,
    val entry: List<Boolean>? = null,
    @SerializedName("in")
    val into: Int? = null,
    val out: Int? = null,
    val lanes: List<IntersectionLanes>? = null
) : DirectionsJsonObject()
