/*
 * Abstract point-of-interest marker that hands its position, both marker images, layer and type to
 * the MapAnnotationMarkerNG constructor; mainText is kept here only, and both images default to
 * EmbeddedMarkerImage(0).
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

import com.telsavel.android.viamichelinmobile.model.LatLngMtp

abstract class PoiMarkerNG constructor(
    override val position: LatLngMtp,
    override val selectedMarkerImage: MarkerImage = MarkerImage.EmbeddedMarkerImage(0),
    override val defaultMarkerImage: MarkerImage = MarkerImage.EmbeddedMarkerImage(0),
    override val layer: String,
    override val poiType: String?,
    override val mainText: String? = null
) : MapAnnotationMarkerNG(
    position,
    selectedMarkerImage,
    defaultMarkerImage,
    layer,
    poiType,
)
