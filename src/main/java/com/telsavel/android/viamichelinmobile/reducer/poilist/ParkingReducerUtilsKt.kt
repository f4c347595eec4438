/*
 * Converts parking poi details into list items, mapping the subtype key to a localized indoor or
 * outdoor label.
 */
package com.telsavel.android.viamichelinmobile.reducer.poilist

import android.content.Context
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.reducer.buildAddress
import com.telsavel.android.viamichelinmobile.reducer.toLatLngMtp

const val COVEREDKEY = "COVERED"
private const val UNCOVEREDKEY = "UNCOVERED"


/**
 * Address and location go through the shared buildAddress and toLatLngMtp helpers, as the hotel
 * conversion does.
 */
fun PoiDetail.PoiDetailParking.toPoiListItem(ctx: Context): PoiListItemParking = PoiListItemParking(
        poiId = poiId,
        name = name,
        address = buildAddress(address),
        location = coordinate.toLatLngMtp(),
        provider = provider,
        subType = subTypeDisplay(ctx),
        bookingUrl = urlweb
)


/**
 * Any subtype other than the two keys, null included, gives the item a null subType.
 */
private fun PoiDetail.PoiDetailParking.subTypeDisplay(ctx: Context) = when (subType) {
    COVEREDKEY -> ctx.resources.getString(R.string.bottomsheet_detail_parking_indoor)
    UNCOVEREDKEY -> ctx.resources.getString(R.string.bottomsheet_detail_parking_outdoor)
    else -> null
}

/**
 * True for any provider except TOMTOM, null included.
 */
fun String?.isProviderAvailable(): Boolean = "TOMTOM" != this
