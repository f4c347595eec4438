/*
 * Holds a POI's postal address as four optional strings, and is parcelable so it can travel in a
 * Bundle or Intent.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PoiItemAddress(
    val address: String?,
    val country: String?,
    val city: String?,
    val postalCode: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}
