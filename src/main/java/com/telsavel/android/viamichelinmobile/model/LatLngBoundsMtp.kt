package com.telsavel.android.viamichelinmobile.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The visible map region, given as north, east, south, west in that order.
 */
@Parcelize
data class LatLngBoundsMtp(
    val latNorth: Double,
    val lonEast: Double,
    val latSouth: Double,
    val lonWest: Double
) : Parcelable {

    val center: LatLngMtp
        get() = LatLngMtp((latNorth + latSouth) / 2, (lonEast + lonWest) / 2)

    // Edges count as inside.
    fun contains(latLng: LatLngMtp): Boolean =
        latLng.latitude in latSouth..latNorth && latLng.longitude in lonWest..lonEast
}
