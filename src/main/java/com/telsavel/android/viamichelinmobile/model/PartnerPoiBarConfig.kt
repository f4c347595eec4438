/*
 * Immutable settings for a partner POI bar. The Parcelize plugin generates its Parcelable code, so
 * it can be passed between Android components.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerPoiBarConfig(
    val resourceURLString: String,
    val type: String,
    val provider: String,
    val database: String,
    val idCampaign: String?,
    val barTitle: String?,
    val urlLogoPoiBar: String,
    val urlTracking: String?,
    val didomiVendorId: String?,
    val poiBarSelectedTextColor: String?
) : Parcelable {

    /**
     * Returns zero because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
