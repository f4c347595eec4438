/*
 * Describes one partner point of interest at coords, with its normal and selected icon paths. It
 * is passed between components as a Parcelable PoiNG.
 */
package com.telsavel.android.viamichelinmobile.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerPoiNG(
    override val coords: LatLngMtp,
    val defaultImagePath: String,
    val selectedImagePath: String,
    val name: String,
    val idCampaign: String?,
    val param: String?,
    val provider: String,
    val database: String,
    val annotationId: String,
    val urlTracking: String?,
    val didomiVendorId: String?
) : PoiNG {

    /**
     * Zero flags that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
