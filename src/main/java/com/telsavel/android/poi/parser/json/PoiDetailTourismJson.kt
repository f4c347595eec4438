/*
 * Moshi models for a tourism point-of-interest search response. The nesting runs hits.hits[], then
 * _source, then datasheet.DEFAULT, which holds name, address and location. Property names follow
 * the JSON keys, so _source, poi_id and DEFAULT keep their odd spelling.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json

data class PoiDetailTourismJson(
    val hits: HitsJson
) {
    data class HitsJson(
        val hits: List<HitJson>,
        val total: Int
    )

    data class HitJson(
        val _source: SourceJson
    )

    data class SourceJson(
        val datasheet: DatasheetJson,
        val poi_id: String
    )

    data class DatasheetJson(
        val DEFAULT: DefaultJson
    )

    data class DefaultJson(
        val name: String,
        val address: AddressJson,
        val location: LocationMainJson,
        val awards: AwardsJson?,
        val media: List<MediaJson>?
    )

    data class AwardsJson(
        @Json(name = "Michelin") val michelin: AwardsMichelinJson?
    )

    data class AwardsMichelinJson(
        val stars: Int?
    )
}
