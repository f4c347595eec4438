/*
 * Moshi adapter that turns a parsed hotel search response into a PoiSearchResultHotel. fromJson
 * keeps hits.total and builds one PoiDetailHotel per hit, in hit order. Most fields come from the
 * hit's DEFAULT datasheet entry, while poi_id and subType come from the hit's _source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailHotel
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultHotel
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiListHotelJson

class PoiListHotelAdapter {
    /**
     * Moshi calls this once the JSON is parsed into PoiListHotelJson. An empty hit list gives an
     * empty detail list, and the reported total is still kept.
     */
    @FromJson
    fun fromJson(poiListResultJson: PoiListHotelJson): PoiSearchResultHotel {
        return PoiSearchResultHotel(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                // Inside run, the datasheet entry is the receiver, while it still names the hit.
                val defaultHotel = it._source.datasheet.DEFAULT
                defaultHotel.run {
                    // Missing blocks don't fail the mapping. stars and priceMin become null, and
                    // isFromMichelinGuide falls back to false. urlPhoto takes the first media
                    // item, or null when there is none. review is always built, even if it holds
                    // only nulls.
                    com.telsavel.android.poi.model.PoiDetail.PoiDetailHotel(
                        name = name,
                        address = it._source.datasheet.DEFAULT.address.toPoiAddress(),
                        coordinate = LatLngPoi(location.main.latitude, location.main.longitude),
                        poiId = it._source.poi_id,
                        stars = awards?.other?.stars,
                        priceMin = rooms?.pricemin,
                        currency = currency,
                        urlweb = PoiDetailHotelAdapter.getBookingUrl(
                            isFromMichelinGuide = awards?.michelin?.inSelection ?: false,
                            refPageUrl = awards?.michelin?.referencePage,
                            webUrl = web
                        ),
                        urlPhoto = media?.getOrNull(0)?.url,
                        review = PoiDetailHotel.HotelReview(
                            total = reviews?.nb,
                            score = reviews?.score
                        ),
                        provider = provider,
                        subtype = it._source.subType,
                        bookingId = datasheet_id,
                        isFromMichelinGuide = awards?.michelin?.inSelection ?: false
                    )
                }
            }
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultHotel): PoiListHotelJson {
        throw RuntimeException("not implemented")
    }
}
