/*
 * Picks a default fuel type from a locale's country: GASOLINE for IE, DE, US and GB, otherwise
 * GASOIL.
 */
package com.telsavel.android.viamichelinmobile.state

import java.util.Locale

object FuelTypeReferentialNG {
  @JvmStatic
  fun getFuelTypeForCurrentLocale(current: Locale): FuelTypeNG {
    var fuelType = FuelTypeNG.GASOIL
    if (current.country != null) {
      when (current.country.uppercase()) {
        "IE", "DE", "US", "GB" -> fuelType = FuelTypeNG.GASOLINE
      }
    }
    return fuelType
  }
}
