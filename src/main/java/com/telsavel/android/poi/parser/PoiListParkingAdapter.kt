/*
 * Moshi adapter that turns a parsed parking search response into a PoiSearchResultParking. It
 * keeps hits.total and builds one PoiDetailParking per hit, in hit order. Name, address,
 * coordinate, provider and web URL come from the hit's DEFAULT datasheet entry, while poi_id and
 * subType come from _source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailParking
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultParking
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiListParkingJson

class PoiListParkingAdapter {
    @FromJson
    fun fromJson(poiListResultJson: PoiListParkingJson): PoiSearchResultParking {
        return PoiSearchResultParking(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                val defaultParking = it._source.datasheet.DEFAULT
                // In this run block the entry is the receiver and it is still the hit. An empty
                // hit list yields an empty detail list, and the total is kept.
                defaultParking.run {
                    PoiDetailParking(
                        name = name,
                        address = it._source.datasheet.DEFAULT.address.toPoiAddress(),
                        coordinate = LatLngPoi(location.main.latitude, location.main.longitude),
                        poiId = it._source.poi_id,
                        subType = it._source.subType,
                        provider = provider,
                        urlweb = web
                    )
                }
            }
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultParking): PoiListParkingJson {
        throw RuntimeException("not implemented")
    }
}
