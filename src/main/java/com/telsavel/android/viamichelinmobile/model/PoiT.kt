package com.telsavel.android.viamichelinmobile.model

/**
 * The POI kind that picks the web page and the stat names of a POI.
 */
enum class PoiT {
    Restaurant,
    Hotel,
    Partner,
    Tourism,
    Parking,
    GasStation
}
