/*
 * Builds a gas station marker in "poi-layer" with type "gas-station", with mainText shown on both
 * the selected and default images.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * The selected image colors the text white and the default image uses textColor; the last image
 * argument is true only for the selected image.
 */
class GasStationPoiMarker(
    position: LatLngMtp,
    mainText: String? = null,
    textColor: Int,
    selectedMarkerImage: Int,
    defaultMarkerImage: Int,
    val poiId: String
) : PoiMarkerNG(
    position,
    MarkerImage.EmbeddedMarkerImageWithText(selectedMarkerImage, mainText, R.color.white_color, 14, true),
    MarkerImage.EmbeddedMarkerImageWithText(defaultMarkerImage, mainText, textColor, 14, false),
    "poi-layer",
    "gas-station"
)
