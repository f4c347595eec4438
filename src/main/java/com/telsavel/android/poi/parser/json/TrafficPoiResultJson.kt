package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Class used to deserialize Traffic POI data from JSON
 */
@JsonClass(generateAdapter = true)
data class TrafficPoiResultJson(
    @Json(name = "res") val res: List<TrafficPoiJson>
)
