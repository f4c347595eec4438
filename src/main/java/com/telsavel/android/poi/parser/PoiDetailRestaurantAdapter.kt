/*
 * Moshi adapter that builds a restaurant detail from the first hit's DEFAULT datasheet, grouping
 * meal prices and Michelin awards into nested Prices and Awards values whose fields are each null
 * when their block is missing.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailRestaurant
import com.telsavel.android.poi.model.PoiDetail.PoiDetailRestaurant.Awards
import com.telsavel.android.poi.model.PoiDetail.PoiDetailRestaurant.Prices
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailRestaurantJson

internal class PoiDetailRestaurantAdapter {

    @FromJson
    fun fromJson(poiDetailRestaurantJson: PoiDetailRestaurantJson): PoiDetailRestaurant {
        // An empty hits list throws IndexOutOfBoundsException.
        val result = poiDetailRestaurantJson.hits.hits[0]._source.datasheet.DEFAULT
        // The guide flag is set whenever a michelin block exists, even with no stars or Bib
        // Gourmand, and the booking id comes from the first booking entry only.
        return PoiDetailRestaurant(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailRestaurantJson.hits.hits[0]._source.poi_id,
            result.currency,
            Prices(result.meals?.pricemin, result.meals?.pricemax, result.meals?.pricesDetails?.carte?.avg, result.priceCategory),
            Awards(result.awards?.michelin?.stars, result.awards?.michelin?.bibGourmand, result.awards?.michelin?.millesime),
            result.media?.getOrNull(0)?.url,
            result.provider,
            result.awards?.michelin != null,
            result.bookingInformations?.getOrNull(0)?.poiId
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailRestaurant): PoiDetailRestaurantJson = throw RuntimeException("not implemented")
}
