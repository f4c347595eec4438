/*
 * Declares Moshi-mappable data classes for a hotel detail response, nested as hits, then each
 * hit's _source, then datasheet.DEFAULT, where the hotel fields sit.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json

data class PoiDetailHotelJson(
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
     * Fields typed nullable may be null in the parsed result; name, address, location, currency,
     * web and provider are declared non-null.
     */
    data class DefaultJson(
        val name : String,
        val address : AddressJson,
        val location : LocationMainJson,
        val currency : String,
        val awards: AwardsJson?,
        val rooms: RoomsJson?,
        val web: String,
        val media: List<MediaJson>?,
        val reviews: ReviewJson?,
        val provider : String,
        val datasheet_id : String?
    )

    data class AwardsJson(
        val other: AwardsOtherJson?,
        @Json(name = "Michelin") val michelin: AwardsMichelinJson?
    )

    data class AwardsOtherJson(
        val stars: Int?
    )

    data class AwardsMichelinJson(
        val inSelection: Boolean?,
        val referencePage: String?
    )

    /**
     * Both price bounds are nullable, so a parsed range may have neither, one or both ends.
     */
    data class RoomsJson(
        val pricemin: Double?,
        val pricemax: Double?
    )

    data class ReviewJson(
        val score: Double?,
        val nb: Int?
    )
}
