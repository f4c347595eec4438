package com.telsavel.android.poi

/**
 * A position of the POI library, in degrees.
 */
data class LatLngPoi(val latitude: Double, val longitude: Double)
