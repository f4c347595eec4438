/*
 * Serializable holder for camera altitude, pitch, zoom and remaining step distance.
 */
package com.mapbox.navigator

import java.io.Serializable

data class ExtractedCameraInstruction(
    val altitude: Double,
    val pitch: Double,
    val zoom: Double,
    val remainingStepDistance: Double
) : Serializable
