package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Every list defaults to null, so a response without that annotation gives null rather than an
 * empty list, and callers must check each one. Entries line up by index across lists. For a leg
 * geometry of 5 coordinates, each present list holds 4 values, one per consecutive pair, and entry
 * i of distance, duration and speed all describe the same segment. Gson treats "consumption.fuel"
 * and "consumption.electricity" as single literal keys, not as a path into a nested consumption
 * object.
 */
data class LegAnnotation(
    /**
     * The estimated distance, in meters, between each pair of coordinates
     *
     * @return An array of distances indexed to the geometry from the [RouteAnnotation] model object
     */
    val distance: List<Double>? = null,
    /**
     * The estimated duration, in seconds, between each pair of coordinates
     *
     * @return An array of durations indexed to the geometry from the [RouteAnnotation] model object
     */
    val duration: List<Double>? = null,
    /**
     * The estimated speed, in meters per second, between each pair of coordinates
     *
     * In an exception case where the speed is unknown, a null value will be inserted and a customized
     * response "unknown" has to be defined when applications display speeds.
     *
     * @return A list of speeds (meters/sec) indexed to the geometry from the [RouteAnnotation].
     */
    val speed: List<Double>? = null,
    // TODO("check the possible value of the object in the list")
    /**
     * The maximum speed value along with its unit.
     *
     * The object could take the following values:
     * - An integer followed by a space and either mph (miles per hour) or km/h (kilometers per hour).
     * - An integer followed by a space and either mph (miles per hour) or km/h (kilometers per hour),
     * which have been explicitly added to the value as ";default"
     * - the strings none, when no maxspeed is required, or signals, when the maxspeed is depending
     * on signs or the weather.
     * - unknown when no general legal speed limit applies.
     *
     * For example, the default maxspeed value in Austria/Vienna would result in five annotations all
     * having maxspeed=50 km/h.
     *
     * @return A list of [MaxSpeed] objects indexed to the [RouteAnnotation.geometry] from the
     * [RouteAnnotation], for each coordinate pair.
     */
    val maxspeed: List<MaxSpeed>? = null,
    /**
     * The expected congestion level between each pair of coordinates based on given traffic
     * conditions.
     *
     * A congestion level can be one of these possible values:
     * - `unknown`
     * - `low`
     * - `moderate`
     * - `heavy`
     * - `severe`
     *
     * If there is no way to determine the congestion level, a null value will show up at the
     * corresponding index. As a result, a customized response for unknown has to be defined when
     * visualizing in applications.
     *
     * @return A list of congestion levels indexed to the [RouteAnnotation.geometry] from the
     * [RouteAnnotation], for each coordinate pair.
     */
    val congestion: List<String>? = null,
    /**
     * An object describing the additional amount of consumed fuel, depending on the traffic
     *
     * @return a list of fuel consumption values
     */
    @SerializedName("consumption.fuel")
    val fuelConsumption: List<Double>? = null,
    /**
     * An object describing the additional amount of consumed electricity, depending on the traffic
     *
     * @return a list of electricity consumption values
     */
    @SerializedName("consumption.electricity")
    val electricityConsumption: List<Double>? = null,
) : DirectionsJsonObject()
