/*
 * Builds a traffic marker from images built by the caller, in its own "traffic-poi-layer" with
 * type "traffic".
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * annotationId is a plain string; the factory builds it by joining databaseId and productId.
 */
class TrafficPoiMarker(
    position: LatLngMtp,
    selectedImage: MarkerImage,
    defaultImage: MarkerImage,
    val annotationId: String
) : PoiMarkerNG(
    position,
    selectedImage,
    defaultImage,
    "traffic-poi-layer",
    "traffic"
)
