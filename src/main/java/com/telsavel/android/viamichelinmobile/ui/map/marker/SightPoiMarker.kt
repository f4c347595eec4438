/*
 * Builds a sight marker from two drawable ids with no text, in "poi-layer" with type "sight".
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * It keeps poiId as a property, while its images, layer and type are fixed here.
 */
class SightPoiMarker(
    position: LatLngMtp,
    selectedMarkerImage: Int,
    defaultMarkerImage: Int,
    val poiId: String
) : PoiMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImage(selectedMarkerImage),
    MarkerImage.EmbeddedMarkerImage(defaultMarkerImage),
    "poi-layer",
    "sight"
)
