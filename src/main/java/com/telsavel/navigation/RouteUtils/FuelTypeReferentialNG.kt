/*
 * Picks a default fuel from the locale's country code: DE, US, IE and GB map to GASOLINE, and
 * every other country maps to GASOIL.
 */
package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMFuelType
import java.util.Locale

public object FuelTypeReferentialNG {
    /**
     * Get the default fuel type according to the current locale of the device.
     */
    @JvmStatic
    public fun getDefaultFuelTypeForCurrentLocale(current: Locale): VMFuelType {

        // Uppercasing makes the check case-insensitive, so "gb" and "GB" both give GASOLINE.
        var value = VMFuelType.GASOIL
        if (current.country != null) {
            when (current.country.uppercase()) {
                "DE", "US", "IE", "GB" -> {
                    value = VMFuelType.GASOLINE
                }

                else -> {
                    value = VMFuelType.GASOIL
                }
            }
        }
        return value
    }
}
