/*
 * Partner entry read through Moshi, where the JSON keys res, db and trackingUrl fill imgUrl,
 * database and urlTracking. Only the last five fields may be null.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Partner(
    @param:Json(name = "res") val imgUrl: String,
    val type: String,
    val provider: String,
    @param:Json(name = "db") val database: String,
    val barTitle: String?,
    val idCampaign: String?,
    @param:Json(name = "trackingUrl") val urlTracking: String?,
    val didomiVendorId: String?,
    val poiBarSelectedTextColor: String?
)
