/*
 * Supplies locale-based unit defaults for the options constructor, plus a helper that turns
 * comma-decimal fuel costs into dot form.
 */
@file:JvmName("ItineraryOptionsKt")

package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMDistanceUnit
import com.telsavel.android.viamichelinmobile.state.VMVolumeUnit
import java.util.Locale

/**
 * GB and US countries map to miles; any other country, including an empty one, gets meters.
 */
internal fun initDistanceUnitForCurrentLocale(): VMDistanceUnit {
    val currentLocale = Locale.getDefault()
    currentLocale.country ?: return VMDistanceUnit.METER

    return when (currentLocale.country.uppercase()) {
        "GB", "US" -> VMDistanceUnit.MILES
        else -> VMDistanceUnit.METER
    }
}

/**
 * GB maps to UK gallons and US to US gallons; everything else gets liters.
 */
internal fun initCapacityForCurrentLocale(): VMVolumeUnit {
    val currentLocale = Locale.getDefault()
    currentLocale.country ?: return VMVolumeUnit.LITER

    return when (currentLocale.country.uppercase()) {
        "GB" -> VMVolumeUnit.UK_GALLON
        "US" -> VMVolumeUnit.US_GALLON
        else -> VMVolumeUnit.LITER
    }
}

const val DEFAULT_CAR_CARAVAN = false

/**
 * "1,5" becomes "1.5" through a Double round trip. Null, empty or comma-free input comes back
 * unchanged. Text that still fails to parse, such as "1,2,3", logs the stack trace and returns an
 * empty string.
 */
fun reformatFuelCost(fuelCost: String?): String? {
    val fc: String? = fuelCost
    if (fuelCost.isNullOrEmpty() || !fuelCost.contains(",")) {
        return fc
    } else {
        try {
            val fcD = fuelCost.replace(",", ".").toDouble()
            return fcD.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return ""
}
