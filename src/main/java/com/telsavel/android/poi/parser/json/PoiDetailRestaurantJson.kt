/*
 * Describes, for Moshi, the shape of a JSON search response about a restaurant. Each hit's details
 * sit under hits.hits[i]._source.datasheet.DEFAULT. Fields declared nullable may be absent, while
 * the rest are expected in every hit.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json

data class PoiDetailRestaurantJson(
    val hits: HitsJson
) {

    /**
     * The outer hits wraps the hit list together with total.
     */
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

    /**
     * The property is spelled DEFAULT so that it matches the JSON key.
     */
    data class DatasheetJson(
        val DEFAULT: DefaultJson
    )

    data class DefaultJson(
        val name: String,
        val address: AddressJson,
        val location: LocationMainJson,
        val currency: String,
        val awards: AwardsJson?,
        val priceCategory: String?,
        val meals: MealsJson?,
        val bookingInformations: List<BookingInfoJson>?,
        val media: List<MediaJson>?,
        val provider: String
    )

    /**
     * The JSON key Michelin is mapped onto a lowercase property.
     */
    data class AwardsJson(
        @Json(name = "Michelin") val michelin: AwardsMichelinJson
    )

    data class BookingInfoJson(
        val isBookable: Boolean,
        val poiId: String,
        val provId: String
    )

    data class AwardsMichelinJson(
        val stars: Int, // number of stars
        @Json(name = "BibGourmand") val bibGourmand: Boolean?,
        val millesime: Int
    )

    /**
     * Every price level is nullable, so an average à la carte price may be missing.
     */
    data class MealsJson(
        val pricemin: Double?,
        val pricemax: Double?,
        val pricesDetails: PricesDetailsJson?
    )

    data class PricesDetailsJson(
        val carte: CarteJson?
    )

    data class CarteJson(
        val avg: Double?
    )
}
