/*
 * Moshi adapter that builds a tourism detail from the first hit's DEFAULT datasheet: name,
 * address, coordinates, poi id, Michelin stars and the first media url.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailTourism
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailTourismJson

internal class PoiDetailTourismAdapter {

    @FromJson
    fun fromJson(poiDetailTourismJson: PoiDetailTourismJson): PoiDetailTourism {
        // An empty hits list throws IndexOutOfBoundsException.
        val result = poiDetailTourismJson.hits.hits[0]._source.datasheet.DEFAULT
        // The guide flag only tests that a michelin block is present, so it can be true while
        // stars is null.
        return PoiDetailTourism(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailTourismJson.hits.hits[0]._source.poi_id,
            result.awards?.michelin?.stars,
            result.media?.getOrNull(0)?.url,
            result.awards?.michelin != null
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailTourism): PoiDetailTourismJson = throw RuntimeException("not implemented")
}
