/*
 * Moshi adapter that turns a parsed search response for one gas station into its detail model,
 * reading the DEFAULT datasheet of the first hit and taking the poi id from that hit's source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailGasStation
import com.telsavel.android.poi.model.getPriceList
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailGasStationJson

internal class PoiDetailGasStationAdapter {

    @FromJson
    fun fromJson(poiDetailGasStationJson: PoiDetailGasStationJson): PoiDetailGasStation {
        // Any hits after the first are ignored, and an empty hits list throws
        // IndexOutOfBoundsException.
        val result = poiDetailGasStationJson.hits.hits[0]._source.datasheet.DEFAULT
        // A missing fuels block gives null prices, not an empty list.
        return PoiDetailGasStation(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailGasStationJson.hits.hits[0]._source.poi_id,
            result.currency,
            result.brand,
            result.fuels?.getPriceList()
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailGasStation): PoiDetailGasStationJson = throw RuntimeException("not implemented")
}
