/*
 * Gives each gas station a relative price tier and maps each tier to a marker colour resource.
 * calculatePriceLevel sorts the stations, then folds over them with their index. It carries the
 * previous price and level from step to step in two local variables captured by the lambda, and
 * asks getPriceLevel for each station's tier. The result pairs each poiId with its level, in
 * sorted order rather than input order.
 */
package com.telsavel.android.viamichelinmobile.model
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.middleware.poi.getBackEndId
import com.telsavel.android.viamichelinmobile.state.FilterType

enum class PriceLevel {
    HIGH,
    MEDIUM,
    LOW;
}

// Stations are sorted by price and split into thirds (LOW, MEDIUM, HIGH); a station with the same price as the previous one keeps its level.
fun calculatePriceLevel(list: List<PoiDetail.PoiDetailGasStation>, fuelPreference: FilterType.GasStationFilter?): List<Pair<String, PriceLevel>> {
    var lastPriceLevel: PriceLevel? = null
    var lastPrice: Double? = null

    return list
        .sortedBy { getPrice(it.prices, it.currency, fuelPreference) }
        .withIndex()
        .fold(mutableListOf()) { acc, value ->
            val priceByFuel = list.size / 3
            // The compared price is the entry whose idBackEnd equals the string form of the
            // preference's back-end id. It is null when no entry matches.
            val fuelPrice = value.value.prices?.find{ it.idBackEnd == fuelPreference?.getBackEndId().toString() }?.price

            val lastPriceLevelTmp = getPriceLevel(
                    value.index,
                    priceByFuel,
                    fuelPrice,
                    lastPrice,
                    lastPriceLevel)

            // These must be updated after the call, so the next station is compared against this
            // one.
            lastPriceLevel = lastPriceLevelTmp
            lastPrice = fuelPrice

            acc.addAll(listOf(Pair(value.value.poiId, lastPriceLevelTmp)))
            acc
        }
}

private fun getPriceLevel(index: Int, sublistSize: Int, price: Double?, lastPrice: Double?, lastPriceLevel: PriceLevel?): PriceLevel {
    return when {
        sublistSize > 0 ->
            if (lastPrice == price) {
                lastPriceLevel ?: PriceLevel.LOW
            } else {
                when (index / sublistSize) {
                    0 -> PriceLevel.LOW
                    1 -> PriceLevel.MEDIUM
                    else -> PriceLevel.HIGH
                }
            }
        else -> {
            PriceLevel.LOW
        }
    }
}

/**
 * Returns a colour resource id for the tier, not a colour value.
 */
fun getTextColor(priceLevel: PriceLevel): Int {
    return when (priceLevel) {
        PriceLevel.HIGH -> R.color.marker_service_price_high
        PriceLevel.MEDIUM -> R.color.marker_service_price_medium
        PriceLevel.LOW -> R.color.marker_service_price_low
    }
}
