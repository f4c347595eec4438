package com.telsavel.android.viamichelinmobile.model

import android.os.Parcelable

/**
 * A POI shown as a map annotation. The states keep them in parcels, so each one is Parcelable.
 */
interface PoiNG : Parcelable {
    val coords: LatLngMtp
}
