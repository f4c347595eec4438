/*
 * Builds a parking marker from two drawable ids with no text, in "poi-layer" with type "parking".
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * poiId is the only argument kept as a property; the other arguments go straight to PoiMarkerNG.
 */
class ParkingPoiMarker(
    position: LatLngMtp,
    selectedMarkerImage: Int,
    defaultMarkerImage: Int,
    val poiId: String
) : PoiMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImage(selectedMarkerImage),
    MarkerImage.EmbeddedMarkerImage(defaultMarkerImage),
    "poi-layer",
    "parking"
)
