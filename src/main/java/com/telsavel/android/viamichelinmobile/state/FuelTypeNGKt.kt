/*
 * Maps a navigation FuelType to FuelTypeNG. Paired with toNavigationFuelType, it returns the
 * original constant, so the two must change together.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.FuelType
import com.telsavel.android.viamichelinmobile.global.getExhaustive

fun FuelType.toNG() = getExhaustive(when (this) {
  FuelType.GASOLINE -> FuelTypeNG.GASOLINE
  FuelType.GPL -> FuelTypeNG.GPL
  FuelType.GASOIL -> FuelTypeNG.GASOIL
  FuelType.ELECTRIC -> FuelTypeNG.ELECTRIC
  FuelType.E85 -> FuelTypeNG.E85
  FuelType.CNG -> FuelTypeNG.CNG
  FuelType.H2 -> FuelTypeNG.H2
})
