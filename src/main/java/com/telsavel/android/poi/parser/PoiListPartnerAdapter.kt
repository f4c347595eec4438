/*
 * Moshi adapter that maps a parsed partner search response to a PoiSearchResultPartner. It keeps
 * hits.total and builds one PoiDetailPartner per hit, in hit order. Name, address, coordinate,
 * provider, web URL and callToAction come from the hit's DEFAULT datasheet entry, while poi_id
 * comes from _source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailPartner
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultPartner
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiListPartnerJson

class PoiListPartnerAdapter {
    @FromJson
    fun fromJson(poiListResultJson: PoiListPartnerJson): PoiSearchResultPartner {
        return PoiSearchResultPartner(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                val defaultPartner = it._source.datasheet.DEFAULT
                // The entry is the run receiver, so it still refers to the hit. An empty hit list
                // gives an empty detail list, with the total kept.
                defaultPartner.run {
                    PoiDetailPartner(
                        name = name,
                        address = it._source.datasheet.DEFAULT.address.toPoiAddress(),
                        coordinate = LatLngPoi(location.main.latitude, location.main.longitude),
                        poiId = it._source.poi_id,
                        provider = provider,
                        urlweb = web,
                        callToAction = callToAction
                    )
                }
            }
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultPartner): PoiListPartnerJson {
        throw RuntimeException("not implemented")
    }
}
