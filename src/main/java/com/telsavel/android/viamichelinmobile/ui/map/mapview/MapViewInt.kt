/*
 * Joins the three map view contracts and adds lifecycle callbacks.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

interface MapViewInt : MapViewActionInt, CommonMapViewInt, MapViewAnnotationInt {
    fun onResume()
    fun onPause()
    fun onDestroy()
}
