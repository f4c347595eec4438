/*
 * Base type for a route mention: odometer distance and time, a raw coordinate list, an optional
 * length and a MentionType, with location() turning the coordinates into a Point.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

import org.maplibre.geojson.Point

open class Mention(
    @SerializedName("odometer_distance")
    val odometerDistance: Double = 0.0,
    @SerializedName("odometer_time")
    val odometerTime: Double = 0.0,
    @SerializedName("location")
    val rawLocation: List<Double> = listOf(),
    @SerializedName("length")
    val length: Double? = null,
    @SerializedName("type")
    val type: MentionType = MentionType.TRAFFIC_EVENT,
) : DirectionsJsonObject() {
    /**
     * Reads index 0 as longitude and index 1 as latitude; with the default empty list this throws
     * IndexOutOfBoundsException, so a location must have been parsed first.
     */
    fun location(): Point = Point.fromLngLat(rawLocation[0], rawLocation[1])
}
