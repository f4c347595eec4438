/*
 * Holds one waypoint as Gson maps it: an optional name, a raw location array and a distance.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class DirectionsWaypoint @JvmOverloads constructor(
    @SerializedName("name")
    val name: String?,
    @SerializedName("location")
    val rawLocation: Array<Double?>,
    @SerializedName("distance")
    val distance: Double = 0.0
) : DirectionsJsonObject()
