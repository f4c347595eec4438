/*
 * Moshi adapter that maps a parsed tourism search response to a PoiSearchResultTourism. It keeps
 * hits.total and builds one PoiDetailTourism per hit, in hit order. Name, address, coordinate,
 * stars and photo come from the hit's DEFAULT datasheet entry, while poi_id comes from _source.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailTourism
import com.telsavel.android.poi.model.PoiSearchResult.PoiSearchResultTourism
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiListTourismJson

class PoiListTourismAdapter {
    @FromJson
    fun fromJson(poiListResultJson: PoiListTourismJson): PoiSearchResultTourism {
        return PoiSearchResultTourism(
            poiListResultJson.hits.total,
            poiListResultJson.hits.hits.map {
                val defaultTourism = it._source.datasheet.DEFAULT
                defaultTourism.run {
                    // stars is null without a michelin block, and isFromMichelinGuide is then
                    // false. urlPhoto is the first media URL, or null when media is empty or
                    // absent.
                    PoiDetailTourism(
                        name = name,
                        address = it._source.datasheet.DEFAULT.address.toPoiAddress(),
                        coordinate = LatLngPoi(location.main.latitude, location.main.longitude),
                        poiId = it._source.poi_id,
                        stars = awards?.michelin?.stars,
                        urlPhoto = media?.getOrNull(0)?.url,
                        isFromMichelinGuide = awards?.michelin != null
                    )
                }
            })
    }

    @ToJson
    fun toJson(poiSearchResult: PoiSearchResultTourism): PoiListTourismJson {
        throw RuntimeException("not implemented")
    }

}
