/*
 * Converts between EnergyType values and the localized fuel labels shown in the spinners, so that
 * a picked label can be turned back into a type. The two functions mirror each other for Diesel,
 * Gasoline, Gpl and Electric only.
 */
@file:JvmName("UserInfosHelperNGKt")

package com.telsavel.android.viamichelinmobile.ui.addvehicle

import android.content.Context
import com.garvetor.android.userinfos.vehicle.models.EnergyType
import com.telsavel.android.viamichelinmobile.R

internal fun EnergyType.toLocalizedString(context: Context): String {
    // Every other type gives an empty label.
    return when(this) {
        EnergyType.Diesel -> context.getString(R.string.itinerary_options_fuel_type_diesel)
        EnergyType.Gasoline -> context.getString(R.string.itinerary_options_fuel_type_petrol)
        EnergyType.Gpl -> context.getString(R.string.itinerary_options_fuel_type_lpg)
        EnergyType.Electric -> context.getString(R.string.itinerary_options_fuel_type_electric)
        else -> ""
    }
}

fun String.toEnergyType(context: Context): EnergyType? {
    // Matching compares the text with the current resource strings, so it depends on the active
    // locale. The first matching branch wins, and unknown text gives null.
    return when(this) {
        context.getString(R.string.itinerary_options_fuel_type_diesel) -> EnergyType.Diesel
        context.getString(R.string.itinerary_options_fuel_type_petrol) -> EnergyType.Gasoline
        context.getString(R.string.itinerary_options_fuel_type_lpg) -> EnergyType.Gpl
        context.getString(R.string.itinerary_options_fuel_type_electric)-> EnergyType.Electric
        else -> null
    }
}
