@file:JvmName("FuelPricesRepositoryKt")

package com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice

import java.util.Locale

/**
 * Returns the current [Locale] ISO 3166-1 alpha-3 country code, or "FRA" when that country is not supported
 */
fun getFuelCostIsoCode(): String {
    val supportedCountries = listOf("FRA", "ITA", "ESP", "GBR", "DEU", "NLD", "AUT", "CHE", "POL", "BEL", "PRT", "IRL")

    // A BEL locale gives "BEL", while USA or an empty country gives "FRA".
    return Locale.getDefault().isO3Country
            .takeIf { supportedCountries.contains(it.uppercase(Locale.getDefault())) }
            ?.uppercase(Locale.getDefault())
            ?: "FRA"
}
