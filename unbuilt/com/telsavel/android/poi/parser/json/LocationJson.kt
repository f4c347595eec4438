package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json

/**
 * A position of a POI datasheet.
 */
data class LocationJson(
    @Json(name = "lat") val latitude: Double,
    @Json(name = "lon") val longitude: Double
)
