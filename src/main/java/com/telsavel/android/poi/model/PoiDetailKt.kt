/*
 * Turns a gas station's parsed fuel entries into domain price objects, dropping incomplete ones.
 */
@file:JvmName("PoiDetailKt")

package com.telsavel.android.poi.model

import com.telsavel.android.poi.parser.json.PoiDetailGasStationJson

// Keeps only the prices whose id, name, value and timestamp are all present
fun PoiDetailGasStationJson.FuelPriceJson.getPriceList(): List<PoiDetail.FuelPriceGasStation> {
    return prices.mapNotNull {
        // Local copies let the null checks below smart-cast each value.
        val id = it.id
        val name = it.name
        val value = it.value
        val date = it.timestamp
        if (id != null && name != null && value != null && date != null) {
            // Name comes before id here, and the value becomes a Double.
            PoiDetail.FuelPriceGasStation(
                name,
                id,
                value.toDouble(),
                date
            )
        } else {
            // Returning null makes mapNotNull drop this entry.
            null
        }
    }
}
