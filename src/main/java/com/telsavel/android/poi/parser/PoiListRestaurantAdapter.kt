/*
 * Moshi adapter that maps a parsed restaurant search response to a PoiSearchResultRestaurant. It
 * keeps hits.total and builds one PoiDetailRestaurant per hit, in hit order. Nearly every field
 * comes from the hit's DEFAULT datasheet entry, and only poi_id comes from _source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailRestaurant
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultRestaurant
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiListRestaurantJson

class PoiListRestaurantAdapter {
    @FromJson
    fun fromJson(poiListResultJson: PoiListRestaurantJson): PoiSearchResultRestaurant {
        return PoiSearchResultRestaurant(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                val defaultRestaurant = it._source.datasheet.DEFAULT
                // The entry is the run receiver, while it stays the hit.
                defaultRestaurant.run {
                    // Awards and Prices are always built and hold nulls when awards, michelin or
                    // meals are missing. priceAvg needs meals, pricesDetails and carte all
                    // present. isFromMichelinGuide is true whenever a michelin block exists, even
                    // with no stars; the hotel adapter instead reads inSelection. urlPhoto and the
                    // last field take only the first list element, or null if the list is empty or
                    // absent.
                    PoiDetailRestaurant(
                        name = name,
                        address = it._source.datasheet.DEFAULT.address.toPoiAddress(),
                        poiId = it._source.poi_id,
                        currency = currency,
                        coordinate = LatLngPoi(location.main.latitude, location.main.longitude),
                        awards = PoiDetailRestaurant.Awards(
                            michelinStars = awards?.michelin?.stars,
                            isBibGourmand = awards?.michelin?.bibGourmand,
                            millesime = awards?.michelin?.millesime
                        ),
                        prices = PoiDetailRestaurant.Prices(
                            priceMin = meals?.pricemin,
                            priceMax = meals?.pricemax,
                            priceAvg = meals?.pricesDetails?.carte?.avg,
                            priceCategory = priceCategory
                        ),
                        urlPhoto = media?.getOrNull(0)?.url,
                        provider = provider,
                        isFromMichelinGuide = awards?.michelin != null,
                        theForkPoiId = bookingInformations?.getOrNull(0)?.poiId
                    )
                }
            }
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultRestaurant): PoiListRestaurantJson {
        throw RuntimeException("not implemented")
    }
}
