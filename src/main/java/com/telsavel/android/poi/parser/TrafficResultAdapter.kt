/*
 * Moshi adapter that flattens a TrafficPoiResultJson wrapper into a list of TrafficPoi. It copies
 * each entry of res field by field and rebuilds its geoPosition as a LatLngPoi, so callers receive
 * the list directly instead of the wrapper.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.parser.json.TrafficPoiJson
import com.telsavel.android.poi.parser.json.TrafficPoiResultJson

internal class TrafficResultAdapter {

    @FromJson
    fun fromJson(trafficPoiJson: TrafficPoiResultJson): List<TrafficPoi> {
        // An empty res yields an empty list, and entries keep their order.
        return trafficPoiJson.res.map {
            TrafficPoi(
                bearing = it.bearing,
                roadName = it.roadName,
                databaseId = it.databaseId,
                id = it.id,
                description = it.description,
                productId = it.productId,
                position = LatLngPoi(
                    latitude = it.geoPosition.latitude,
                    longitude = it.geoPosition.longitude
                ),
                pictoId = it.pictoId
            )
        }
    }

    @ToJson
    fun toJson(trafficPois: List<TrafficPoi>): TrafficPoiResultJson {
        // Serialization is not implemented
        throw RuntimeException("not implemented")
    }
}
