package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import com.telsavel.android.viamichelinmobile.state.FuelTypeNG

/**
 * Matches vmName case-insensitively; any unmatched string, including an empty one, yields
 * GASOLINE.
 */
fun String.toFuelType(): FuelTypeNG {
    FuelTypeNG.values().forEach {
        if (it.vmName.equals(this, ignoreCase = true)) {
            return it
        }
    }

    return FuelTypeNG.GASOLINE
}
