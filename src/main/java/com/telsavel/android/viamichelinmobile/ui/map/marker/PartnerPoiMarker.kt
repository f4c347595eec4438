/*
 * Wraps images built by the caller in a marker in "poi-layer", taking its type from poiType
 * instead of a fixed string.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * The factory passes remote images and uses the partner's name as poiType.
 */
class PartnerPoiMarker(
    position: LatLngMtp,
    selectedImage: MarkerImage,
    defaultImage: MarkerImage,
    poiType: String,
    val annotationId: String
) : PoiMarkerNG(
    position,
    selectedImage,
    defaultImage,
    "poi-layer",
    poiType
)
