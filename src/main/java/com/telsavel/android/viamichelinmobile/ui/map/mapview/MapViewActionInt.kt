package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.content.Context
import android.location.Location
import android.view.MotionEvent

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.telsavel.android.viamichelinmobile.home.map.models.MapType

import io.reactivex.rxjava3.core.Observable

/**
 * MapView pure map actions
 */
interface MapViewActionInt {

    /**
     * @return : an [Observable] with map ready
     */
    fun didInitialize(): Observable<MapboxMap>

    /**
     * Zoom level and center position to given parameters
     *
     * @param level : expected zoom level
     * @param latLng : expected center position
     * @param shouldActivateTracking : set true if you want to enable camera tracking after zoom, default : false
     */
    fun zoomAndCenterTo(level : Double, latLng : LatLng, shouldActivateTracking: Boolean = false)

    /**
     * Didn't animate during camera scaling
     *
     * @param level : expected zoom level
     */
    fun immediateZoomAndTracking(level: Double)

    /**
     * Set map tracking on position and zoom level
     *
     * @param zoomLevel : expected zoom level
     * @param duration : animation duration
     * @param location : new location, default value is null
     */
    fun setTrackingModeAndZoom(zoomLevel: Double, duration: Long, location: Location? = null)

    /**
     * Display and hide layers
     *
     * @param layerIdToShow : list of layers id to show
     * @param layerIdToHide : list of layers id to hide
     */
    fun showHideLayer(layerIdToShow: List<String>, layerIdToHide: List<String>)

    /**
     * Activate or desactivate the static basemap of traffic
     *
     * @param isChecked : [Boolean] for traffic layer activation
     */
    fun activateTraffic(isChecked: Boolean)

    /**
     * Set map style
     *
     * @param context : [Context] from caller
     * @param mapType : [MapType] expected map type
     */
    fun setMapType(context: Context, mapType: MapType)

    /**
     * @return : Observable<MotionEvent>
     */
    fun getUserInteractionObs(): Observable<MotionEvent>

    /**
     * Function to handle [Location] obs retrieved by a service
     */
    fun injectLocation(location: Location)
}
