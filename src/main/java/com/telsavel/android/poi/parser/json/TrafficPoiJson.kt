/*
 * Maps one traffic point-of-interest JSON object with short keys onto Kotlin properties; roadName
 * and productId may be absent or null, while every other field must be present and non-null.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Class used to deserialize Traffic POI data from JSON
 */
@JsonClass(generateAdapter = true)
data class TrafficPoiJson(
    @Json(name = "b") val bearing: String,
    @Json(name = "r") val roadName: String?,
    @Json(name = "databaseId") val databaseId: String,
    @Json(name = "id") val id: String,
    @Json(name = "desc") val description: String,
    @Json(name = "productId") val productId: String?,
    @Json(name = "coords") val geoPosition: GeoPosition,
    @Json(name = "p") val pictoId: String
) {
    /**
     * Coordinates read from the "coords" key, where both latitude and longitude are required
     * numbers.
     */
    @JsonClass(generateAdapter = true)
    data class GeoPosition(
        @Json(name = "lat") val latitude: Double,
        @Json(name = "lon") val longitude: Double
    )
}
