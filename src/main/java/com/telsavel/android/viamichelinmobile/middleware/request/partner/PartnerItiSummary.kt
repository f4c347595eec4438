/*
 * Holds one partner itinerary summary. The @Json names map the nullable fields to snake_case JSON
 * keys, while the two maps have no @Json name and are read under their property names by
 * PartnerItiSummaryJsonAdapter.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartnerItiSummary(
    @Json(name = "name") val name: String?,
    @Json(name = "is_ad_served") val idAdServed: Boolean?,
    @Json(name = "promise_title") val promiseTitle: String?,
    @Json(name = "cta") val cta: String?,
    @Json(name = "images_path") val imagesPath: ImagesPath?,
    @Json(name = "tracking") val tracking: String?,
    @Json(name = "pixel") val pixel: String?,
    val promiseDescMap: Map<String, String>,
    val highlightMap: Map<String, Highlight>
)
