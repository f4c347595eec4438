package com.mapbox.navigator

import java.util.Date
import org.maplibre.geojson.Point

/**
 * A position fix handed to the [Navigator]: where, when, how fast, which way, and how exact.
 * Speeds are in metres per second, bearings in degrees, accuracies in metres.
 */
data class FixLocation(
    val coordinate: Point,
    val monotonicTimestampNanoseconds: Long,
    val time: Date,
    val speed: Float?,
    val bearing: Float?,
    val altitude: Float?,
    val accuracyHorizontal: Float?,
    val provider: String?,
    val bearingAccuracy: Float?,
    val speedAccuracy: Float?,
    val verticalAccuracy: Float?,
)
