package com.telsavel.android.poi.parser.json

/**
 * A position of a POI datasheet.
 */
data class LocationJson(
    val latitude: Double,
    val longitude: Double
)
