/*
 * Moshi adapter that builds a partner detail from the DEFAULT datasheet of the first hit, carrying
 * its provider, web address and call to action alongside the common name, address, coordinates and
 * poi id.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailPartner
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailPartnerJson

internal class PoiDetailPartnerAdapter {

    @FromJson
    fun fromJson(poiDetailPartnerJson: PoiDetailPartnerJson): PoiDetailPartner {
        // Only the first hit is read, so an empty hits list throws IndexOutOfBoundsException.
        val result = poiDetailPartnerJson.hits.hits[0]._source.datasheet.DEFAULT
        return PoiDetailPartner(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailPartnerJson.hits.hits[0]._source.poi_id,
            result.provider,
            result.web,
            result.callToAction
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailPartner): PoiDetailPartnerJson = throw RuntimeException("not implemented")
}
