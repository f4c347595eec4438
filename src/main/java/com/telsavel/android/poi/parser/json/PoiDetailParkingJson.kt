/*
 * Mirrors a nested search response for a parking point of interest: hits wraps a hit list and its
 * total, and each hit's _source holds poi_id, an optional subType and the DEFAULT datasheet.
 */
package com.telsavel.android.poi.parser.json

data class PoiDetailParkingJson(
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
        val poi_id: String,
        val subType: String?
    )

    data class DatasheetJson(
        val DEFAULT: DefaultJson
    )

    /**
     * Only media and web are nullable here, so callers must handle them being null.
     */
    data class DefaultJson(
        val name: String,
        val address: AddressJson,
        val location: LocationMainJson,
        val media: List<MediaJson>?,
        val web: String?,
        val provider: String
    )
}
