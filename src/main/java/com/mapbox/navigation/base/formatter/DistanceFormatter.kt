package com.mapbox.navigation.base.formatter

/**
 * Turns a distance in metres into the text that guidance shows and speaks.
 */
interface DistanceFormatter {
    fun formatDistance(distance: Double): String
}
