/*
 * Declares the read-only properties that every parcelable traffic point exposes, and roadName may
 * be null.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcelable

interface TrafficPoi: Parcelable, PoiNG {
    override val coords: LatLngMtp
    val bearing: Int
    val pictoId: Int
    val roadName: String?
    val description: String
}
