package com.telsavel.android.viamichelinmobile.itinerary.form.models

import android.content.Context

import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG

import java.util.Locale

const val DEFAULT_AVOID_CONGESTION_CHARGE_ZONES = false
const val DEFAULT_AVOID_OFFROAD_CONNECTIONS = false
const val DEFAULT_AVOID_MOTORWAYS = false
const val DEFAULT_AVOID_TOLLS = false
const val DEFAULT_ALLOW_BORDER_CROSSINGS = true
const val DEFAULT_USE_TRAFFIC = true
const val DEFAULT_CAR_CARAVAN = false

/**
 * GB and US get miles. An empty or any other country code falls back to meters, and the default
 * locale is read on every call.
 */
internal fun initDistanceUnitForCurrentLocale(): DistanceUnitNG {
    val locale = Locale.getDefault()
    return when {
        locale.country?.uppercase() == "GB" -> DistanceUnitNG.MILES
        locale.country?.uppercase() == "US" -> DistanceUnitNG.MILES
        else -> DistanceUnitNG.METER
    }
}

/**
 * GB maps to UK gallons and US to US gallons, since the two units differ. Every other country gets
 * liters.
 */
internal fun initCapacityForCurrentLocale(): CapacityNG {
    val locale = Locale.getDefault()
    return when {
        locale.country?.uppercase() == "GB" -> CapacityNG.UK_GALLON
        locale.country?.uppercase() == "US" -> CapacityNG.US_GALLON
        else -> CapacityNG.LITER
    }
}

/**
 * Returns an empty string when there is no context or no service is registered under
 * FuelDataReferential.TAG.
 */
internal fun initCarFuelCost(
    context: Context?,
    currentFuelType: FuelTypeNG?,
    currentCurrencyNG: CurrencyNG?,
    currentCapacity: CapacityNG?
): String {
    val fuelDataReferential =
        context?.let { it.applicationContext.getSystemService(FuelDataReferential.TAG) } as FuelDataReferential?
    return if (fuelDataReferential != null) {
        fuelDataReferential.getDefaultFuelPrice(currentFuelType, currentCurrencyNG, currentCapacity)
    } else {
        ""
    }
}

internal fun initMotoFuelCost(
    context: Context?,
    currentCurrencyNG: CurrencyNG?,
    currentCapacity: CapacityNG?
): String {
    val fuelDataReferential =
        context?.let { it.applicationContext.getSystemService(FuelDataReferential.TAG) } as FuelDataReferential?
    return if (fuelDataReferential != null) {
        // Motorbikes always use the gasoline price, whatever fuel type is selected elsewhere.
        fuelDataReferential.getDefaultFuelPrice(FuelTypeNG.GASOLINE, currentCurrencyNG, currentCapacity)
    } else {
        ""
    }
}

/**
 * Only comma strings are rewritten, so "1,50" becomes "1.5". Unparseable input gives "", and null
 * or comma-free input is returned unchanged.
 */
fun reformatFuelCost(fuelCost: String?): String? {
    fuelCost?.let {
        if (it.isNotEmpty() && it.contains(",")) {
            return try {
                val fuelCostReplace = it.replace(',', '.')
                fuelCostReplace.toDouble().toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else {
            return it
        }
    }
    return fuelCost
}
