/*
 * Builds a poi type's result count label as the count followed by a localized type word, returning
 * null for Parking, Partner and None.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.content.Context
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

/**
 * Helper method to build the result count label of a poi type
 */
internal fun PoiTypeNG.getResultCount(ctx: Context, count: Int): String? {
    val poiLabel: String

    when (this) {
        is PoiTypeNG.Tourism -> {
            poiLabel = ctx.getString(R.string.bottom_sheet_poi_list_total_label_tourism)
        }

        is PoiTypeNG.Parking -> {
            // Parking and Partner return before any label is built, so callers get null whatever
            // the count.
            return null
        }
        is PoiTypeNG.Restaurant -> {
            poiLabel = ctx.getString(R.string.bottom_sheet_poi_list_total_label_restaurant)
        }

        is PoiTypeNG.Hotel -> {
            poiLabel = ctx.getString(R.string.bottom_sheet_poi_list_total_label_hotel)
        }

        is PoiTypeNG.Partner -> {
            return null
        }
        is PoiTypeNG.Service -> {
            poiLabel = ctx.getString(R.string.bottom_sheet_poi_list_total_label_gasstation)
        }
        is PoiTypeNG.None -> {
            //should not happen
            return null
        }
    }

    // For a Hotel with count 12 this yields "12 " followed by the hotel label string.
    return "$count $poiLabel"


}
