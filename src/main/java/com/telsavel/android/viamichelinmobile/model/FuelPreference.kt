/*
 * Converts fixed label strings into fuel preference constants, and those constants into
 * gas-station filters, through two extension functions declared on the companion. Callers must
 * have the companion's extensions in scope to use them.
 */
package com.telsavel.android.viamichelinmobile.model

import com.telsavel.android.viamichelinmobile.state.FilterType

enum class FuelPreference {
    B7,
    E5_95,
    E85,
    GPL,
    E10,
    E5_98,
    B7_PREMIUM,
    CNG,
    NONE;

    companion object {
        /**
         * Matches exact, case-sensitive labels. "None" gives NONE, while any unknown label gives
         * null, so callers can tell a chosen no-preference apart from an unrecognised value.
         */
        fun String.toFuelPreference(): FuelPreference? {
            return when (this) {
                "None" -> NONE
                "Gazole" -> B7
                "SP 95" -> E5_95
                "SP 98" -> E5_98
                "Ethanol" -> E85
                "GPL" -> GPL
                "SP 95 - E10" -> E10
                "Gazole Premium" -> B7_PREMIUM
                "Méthane" -> CNG
                else -> null
            }
        }

        /**
         * The when has no else branch, so a newly added constant fails to compile until it gets a
         * branch here. NONE yields null, and every other constant yields a new filter instance on
         * each call.
         */
        fun FuelPreference.toGasStationFilter(): FilterType.GasStationFilter? {
            return when (this) {
                NONE -> null
                B7 -> FilterType.GasStationFilter.B7()
                E5_95 -> FilterType.GasStationFilter.E5_95()
                E85 -> FilterType.GasStationFilter.E85()
                GPL -> FilterType.GasStationFilter.GPL()
                E10 -> FilterType.GasStationFilter.E10()
                E5_98 -> FilterType.GasStationFilter.E5_98()
                B7_PREMIUM -> FilterType.GasStationFilter.B7_Premium()
                CNG -> FilterType.GasStationFilter.CNG()
            }
        }
    }
}
