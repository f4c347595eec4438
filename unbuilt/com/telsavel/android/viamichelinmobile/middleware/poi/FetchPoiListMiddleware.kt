package com.telsavel.android.viamichelinmobile.middleware.poi

import android.content.Context
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.getExhaustive
import com.telsavel.android.viamichelinmobile.state.FilterType

/**
 * The leading " AND " means this is appended after another filter clause, never used alone.
 */
const val REQUEST_HOTEL_DEFAULT_PRICE = " AND rooms.pricemin gt 0"
const val REQUEST_HOTEL_DEFAULT_PROVIDERS =
    "provider in [ASSO_BOOKING_HOTEL;ASSO_BOOKING_BB;ASSO_BOOKING_RESIDENCE;ASSO_BOOKING_CAMPING]"
private const val TAG = "FetchPoiListMiddleware"

/**
 * These ids must stay in step with getFuelDisplayLabel, which maps the same numbers back to
 * labels.
 */
fun FilterType.GasStationFilter.getBackEndId(): Int? = getExhaustive(
    when (this) {
        is FilterType.GasStationFilter.B7 -> 1
        is FilterType.GasStationFilter.E5_95 -> 2
        is FilterType.GasStationFilter.E85 -> 3
        is FilterType.GasStationFilter.GPL -> 4
        is FilterType.GasStationFilter.E10 -> 5
        is FilterType.GasStationFilter.E5_98 -> 6
        is FilterType.GasStationFilter.B7_Premium -> 7
        is FilterType.GasStationFilter.CNG -> 8
    }
)

/**
 * Returns null without a context, or for any id outside 1 to 8, including null.
 */
fun getFuelDisplayLabel(backEndId: Int?, context: Context?): String? {
    if (context == null) return null
    return when (backEndId) {
        1 -> context.getString(R.string.poi_filter_fuel_b7)
        2 -> context.getString(R.string.poi_filter_fuel_e5)
        3 -> context.getString(R.string.poi_filter_fuel_e85)
        4 -> context.getString(R.string.poi_filter_fuel_lpg)
        5 -> context.getString(R.string.poi_filter_fuel_e10)
        6 -> context.getString(R.string.poi_filter_fuel_e5_98)
        7 -> context.getString(R.string.poi_filter_fuel_b7_premium)
        8 -> context.getString(R.string.poi_filter_fuel_cng)
        else -> null
    }
}

/**
 * Clamps to 1000..200000, both ends included. For example, 500 becomes 1000, 250000 becomes
 * 200000, and 50000 is kept.
 */
fun limitValueOfRadius(dist: Int): Int {
    return when {
        dist < 1000 -> {
            1000
        }
        dist > 200000 -> {
            200000
        }
        else -> {
            dist
        }
    }
}
