/*
 * Moshi adapter that turns a search response into a gas station result list, building one gas
 * station detail per hit in response order with the same field mapping as the single-detail
 * adapter, and carrying the response's total count alongside.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailGasStation
import com.telsavel.android.poi.model.getPriceList
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultGasStation
import com.telsavel.android.poi.parser.json.PoiListGasStationJson

internal class PoiListGasStationAdapter {

    @FromJson
    fun fromJson(poiListResultJson: PoiListGasStationJson): PoiSearchResultGasStation =
        PoiSearchResultGasStation(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                // Unlike the detail adapters, every hit is mapped, so an empty hits list gives an
                // empty list instead of throwing; the poi id comes from each hit's own source.
                val result = it._source.datasheet.DEFAULT
                PoiDetailGasStation(
                    result.name,
                    result.address.toPoiAddress(),
                    LatLngPoi(result.location.main.latitude, result.location.main.longitude),
                    it._source.poi_id,
                    result.currency,
                    result.brand,
                    result.fuels?.getPriceList()
                )
            }
        )

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultGasStation): PoiListGasStationJson = throw RuntimeException("not implemented")
}
