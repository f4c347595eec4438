package com.mapbox.navigation.base.speed.model

/**
 * The speed limit where the vehicle is (km/h), with the unit in which the country shows speeds.
 */
data class SpeedLimit(
    val speedKmph: Int,
    val speedLimitUnit: SpeedLimitUnit,
)
