/*
 * Holds one fuel price reply: a nullable price for each energy type plus date and currency
 * strings, so any key missing from the JSON leaves that property null.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up FuelPricesResponseJsonAdapter in this package to read
 * and write this class.
 */
@JsonClass(generateAdapter = true)
data class FuelPricesResponse(

        @Json(name = "gasoline")
        val gasoline: Float?,
        @Json(name = "diesel")
        val diesel: Float?,
        @Json(name = "lpg")
        val lpg: Float?,
        @Json(name = "ethanol")
        val ethanol: Float?,
        @Json(name = "methane")
        val methane: Float?,
        @Json(name = "hydrogen")
        val hydrogen: Float?,
        @Json(name = "electric")
        val electric: Float?,
        @Json(name = "date")
        val date: String?,
        @Json(name = "currency")
        val currency: String?
)
