/*
 * Moshi adapter that turns the first hit of a search response into a parking detail, copying name,
 * address, coordinates, web address and provider from its DEFAULT datasheet and the poi id and sub
 * type from the hit's source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailParking
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailParkingJson

internal class PoiDetailParkingAdapter {

    @FromJson
    fun fromJson(poiDetailParkingJson: PoiDetailParkingJson): PoiDetailParking {
        // An empty hits list throws IndexOutOfBoundsException; later hits are ignored.
        val result = poiDetailParkingJson.hits.hits[0]._source.datasheet.DEFAULT
        return PoiDetailParking(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailParkingJson.hits.hits[0]._source.poi_id,
            poiDetailParkingJson.hits.hits[0]._source.subType,
            result.web,
            result.provider
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailParking): PoiDetailParkingJson = throw RuntimeException("not implemented")
}
