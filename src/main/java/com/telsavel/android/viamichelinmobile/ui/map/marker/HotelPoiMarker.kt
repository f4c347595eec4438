/*
 * Builds a hotel marker in "poi-layer" with type "hotel", with mainText on both images; the
 * factory fills mainText with the formatted minimum price or leaves it null.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * The text colors are the reverse of the gas marker's: marker_hotel when selected and white by
 * default.
 */
class HotelPoiMarker(
    position: LatLngMtp,
    mainText: String? = null,
    selectedMarkerImage: Int,
    defaultMarkerImage: Int,
    val poiId: String
) : PoiMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImageWithText(selectedMarkerImage, mainText, R.color.marker_hotel, 15,true),
    MarkerImage.EmbeddedMarkerImageWithText(defaultMarkerImage, mainText, R.color.white_color, 15, false),
    "poi-layer",
    "hotel"
)
