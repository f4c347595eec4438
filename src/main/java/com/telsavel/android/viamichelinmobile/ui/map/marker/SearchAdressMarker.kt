/*
 * Declares a map marker at a given position that hands its base marker two embedded result-address
 * drawables and the fixed strings "search-layer" and "search".
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage

class SearchAdressMarker(
        position: LatLngMtp
) : MapAnnotationMarkerNG(
        position,
        MarkerImage.EmbeddedMarkerImage(R.drawable.ic_result_adress_on),
        MarkerImage.EmbeddedMarkerImage(R.drawable.ic_result_adress),
        "search-layer",
        "search"
)
