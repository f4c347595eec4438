/*
 * Hotel list response that shares the hotel detail model's hits wrapper.
 */
package com.telsavel.android.poi.parser.json

data class PoiListHotelJson(
    val hits: PoiDetailHotelJson.HitsJson
)
