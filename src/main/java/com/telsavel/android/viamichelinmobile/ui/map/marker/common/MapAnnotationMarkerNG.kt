/*
 * Base annotation data for a map marker: position, selected and default images, layer name, an
 * optional poiType and optional main text. All properties are open so subclasses can override
 * them.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

import com.telsavel.android.viamichelinmobile.model.LatLngMtp

abstract class MapAnnotationMarkerNG(open val position: LatLngMtp, open val selectedMarkerImage: MarkerImage, open val defaultMarkerImage: MarkerImage, open val layer: String,
                                     open val poiType: String?, open val mainText: String? = null)
