/*
 * Builds a restaurant marker from two drawable ids with no text, in "poi-layer" with type
 * "restaurant".
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * It has the same shape as the sight and parking markers; only the type string differs.
 */
class RestaurantPoiMarker(
    position: LatLngMtp,
    selectedMarkerImage: Int,
    defaultMarkerImage: Int,
    val poiId: String
) : PoiMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImage(selectedMarkerImage),
    MarkerImage.EmbeddedMarkerImage(defaultMarkerImage),
    "poi-layer",
    "restaurant"
)
