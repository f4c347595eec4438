/*
 * Event value holding visible bounds, zoom level and center after a region change.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

data class OnRegionChanged(val bounds: LatLngBoundsMtp, val zoom: Double, val center: LatLngMtp)
