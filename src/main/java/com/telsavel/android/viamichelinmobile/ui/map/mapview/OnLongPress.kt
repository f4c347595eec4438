/*
 * Event value holding the map coordinate of a long press.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.telsavel.android.viamichelinmobile.model.LatLngMtp

data class OnLongPress(val latLng: LatLngMtp)
