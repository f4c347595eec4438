/*
 * Parking list response that shares the parking detail model's hits wrapper.
 */
package com.telsavel.android.poi.parser.json

data class PoiListParkingJson(
    val hits: PoiDetailParkingJson.HitsJson
)
