package com.telsavel.android.viamichelinmobile.state

/**
 * Only Service POIs get a default filter, and only when a fuel preference is set.
 */
fun PoiTypeNG.getDefaultFilter(fuelPreference: FilterType.GasStationFilter?): List<FilterType>? =
    if (this is PoiTypeNG.Service && fuelPreference != null)
        arrayListOf(fuelPreference)
    else null
