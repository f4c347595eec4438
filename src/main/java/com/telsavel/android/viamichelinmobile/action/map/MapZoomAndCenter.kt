/*
 * Action bundling a zoom level with a LatLngMtp center; appEvent defaults to true and animated to
 * false, matching SetZoom except that it has no immediate flag.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

class MapZoomAndCenter(
        val zoomLevel: Double,
        val mapCenter: LatLngMtp,
        val appEvent: Boolean = true,
        val animated: Boolean = false) : Action
