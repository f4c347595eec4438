/*
 * Mirrors the same nested response shape for a partner point of interest, but its _source has no
 * subType.
 */
package com.telsavel.android.poi.parser.json

data class PoiDetailPartnerJson(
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

    /**
     * Unlike the parking datasheet, web and callToAction are non-null and there is no media list.
     */
    data class DefaultJson(
        val name: String,
        val address: AddressJson,
        val location: LocationMainJson,
        val provider: String,
        val web: String,
        val callToAction: String
    )
}
