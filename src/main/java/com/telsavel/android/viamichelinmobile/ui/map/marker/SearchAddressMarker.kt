/*
 * Builds the marker for an address search result from fixed drawables, so only its position
 * varies.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage

/**
 * Uses MapAnnotationMarkerNG and "search-layer" instead of the POI base class and layer;
 * ic_result_adress_on is the selected image.
 */
class SearchAddressMarker(
    position: LatLngMtp,
) : MapAnnotationMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImage(R.drawable.ic_result_adress_on),
    MarkerImage.EmbeddedMarkerImage(R.drawable.ic_result_adress),
    "search-layer",
    "search"
)
