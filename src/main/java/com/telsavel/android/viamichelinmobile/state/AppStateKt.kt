/*
 * Maps each FuelTypeNG value to a gas station filter, creating a new filter instance on every
 * call. The when expression has no else branch, so it covers every value, and GASOIL, ELECTRIC and
 * H2 all yield B7.
 */
@file:JvmName("AppStateKt")

package com.telsavel.android.viamichelinmobile.state

import com.telsavel.android.viamichelinmobile.state.FilterType.GasStationFilter

fun FuelTypeNG.toGasStationFilter(): GasStationFilter = when (this) {
    FuelTypeNG.GASOLINE -> GasStationFilter.E5_98()
    FuelTypeNG.GPL -> GasStationFilter.GPL()
    FuelTypeNG.GASOIL -> GasStationFilter.B7()
    FuelTypeNG.ELECTRIC -> GasStationFilter.B7()
    FuelTypeNG.E85 -> GasStationFilter.E85()
    FuelTypeNG.CNG -> GasStationFilter.CNG()
    FuelTypeNG.H2 -> GasStationFilter.B7()
}
