/*
 * Lists the map operations offered by CommonMapViewImpl. Style, region, tracking, click and
 * long-press events arrive as RxJava streams. Commands draw or remove itineraries, fit the camera
 * to them, set the tracking mode, zoom and tilt, and show the user position for guidance. Commands
 * return nothing, and their work runs later on the map.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.util.SparseArray
import com.mapbox.mapboxsdk.location.OnLocationCameraTransitionListener
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficEvents
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.core.Observable

interface CommonMapViewInt {
    fun onStyleLoaded(): Observable<OnStyleLoaded>
    fun onStyleFailed(): Observable<OnStyleFailed>
    fun onRegionChanged(): Observable<OnRegionChanged>
    fun onMarkerClick(): Observable<CommonMapViewImpl.ClickedMarker>
    fun onMapClick(): Observable<LatLngMtp>
    fun onLongPress(): Observable<LatLngMtp>

    fun addItineraries(itineraries: SparseArray<List<PolylinePoint>>, trafficEvents: SparseArray<List<TrafficEvents>>, selectedIndex: Int)
    fun fitBoundsToGeometry(itineraries: SparseArray<List<PolylinePoint>>)
    fun removeItineraries()

    fun getMetersPerPixel(lat: Double): Observable<Double>

    fun setTrackingMode(trackingMode: UserTrackingMode, onLocationCameraTransitionFinished: OnLocationCameraTransitionListener?)

    fun onUserTrackingChanged(): Observable<UserTrackingMode>

    fun zoomAndTiltWhileTracking(zoomLevel: Double, tilt: Double)

    fun showUserLocationForGuidance(padding: Int)
}
