/*
 * Combines three map view parts behind one MapViewInt. Action, common and annotation calls reach
 * their parts through Kotlin interface delegation. The lifecycle callbacks are forwarded by hand
 * to every part, always in the same order: action, then common, then annotation.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import androidx.lifecycle.Lifecycle

import com.mapbox.mapboxsdk.maps.MapView

private const val TAG = "MapViewImpl"

class MapViewImpl(
    private val mapViewActionImpl: MapViewActionImpl,
    private val commonMapViewImpl: CommonMapViewImpl,
    private val mapViewAnnotationImpl: MapViewAnnotationImpl
) :
    MapViewInt,
    MapViewActionInt by mapViewActionImpl,
    CommonMapViewInt by commonMapViewImpl,
    MapViewAnnotationInt by mapViewAnnotationImpl {

    /**
     * Builds all three parts over the same MapView; only the common part also receives the
     * Lifecycle.
     */
    constructor(lifecycle: Lifecycle, mapView: MapView) : this(
        MapViewActionImpl(mapView),
        CommonMapViewImpl(lifecycle, mapView),
        MapViewAnnotationImpl(mapView)
    )

    override fun onResume() {
        this.mapViewActionImpl.onResume()
        this.commonMapViewImpl.onResume()
        this.mapViewAnnotationImpl.onResume()
    }

    override fun onPause() {
        this.mapViewActionImpl.onPause()
        this.commonMapViewImpl.onPause()
        this.mapViewAnnotationImpl.onPause()
    }

    override fun onDestroy() {
        this.mapViewActionImpl.onDestroy()
        this.commonMapViewImpl.onDestroy()
        this.mapViewAnnotationImpl.onDestroy()
    }
}
