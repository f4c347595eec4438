/*
 * Lists fuel types, each with a numeric code and two textual names, and converts them to the
 * navigation library's FuelType. Every lookup falls back to GASOLINE when no constant matches.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.FuelType
import com.telsavel.android.viamichelinmobile.global.getExhaustive

enum class FuelTypeNG(val value: Int, val vmName: String, val defaultName: String) {
  GASOLINE(0, "gasoline", "petrol"),
  GPL(1, "GPL", "gpl"),
  GASOIL(2, "diesel", "diesel"),
  ELECTRIC(3, "electric", "electric"),
  E85(4, "superethanol", "superethanol"),
  CNG(5, "cng", "cng"),
  H2(6, "hydrogen", "hydrogen");

  /**
   * Gives the numeric code as text, for example "2" for GASOIL, rather than the constant name.
   */
  override fun toString() = "" + value

  companion object {
    fun fromValue(value: Int) = values().find { it.value == value } ?: GASOLINE
    fun fromVmName(name: String) = values().find { it.vmName == name } ?: GASOLINE
    fun fromDefaultName(defaultName: String) = values().find { it.defaultName == defaultName } ?: GASOLINE
  }

  fun toNavigationFuelType() = getExhaustive(when (this) {
    GASOLINE -> FuelType.GASOLINE
    GPL -> FuelType.GPL
    GASOIL -> FuelType.GASOIL
    ELECTRIC -> FuelType.ELECTRIC
    E85 -> FuelType.E85
    CNG -> FuelType.CNG
    H2 -> FuelType.H2
  })
}
