/*
 * Maps a POI type to the map style layer IDs that belong to it.
 */
@file:JvmName("MapPoiPresenterKt")

package com.telsavel.android.viamichelinmobile.ui.map

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

/**
 * Parking yields two layers, Service one, and null or any other type an empty list; each call
 * returns a new mutable list.
 */
fun PoiTypeNG?.toLayerID(): List<String> {
    return if (this is PoiTypeNG.Parking) {
        return arrayListOf("Poi_Automotive_Parking", "Poi_Automotive_Open_Parking")
    } else if (this is PoiTypeNG.Service) {
        return arrayListOf("Poi_Automotive_Petrol_label")
    } else {
        return ArrayList()
    }
}
