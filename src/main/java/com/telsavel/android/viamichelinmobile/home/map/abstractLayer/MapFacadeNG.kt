/*
 * Exposes a small map API to the rest of the app by forwarding each call to a MapViewImpl built
 * around the given MapView and lifecycle. Callers pass in app-level types: LocationTrackingMode,
 * Itinerary, the LatLngMtp alias and marker annotations. The methods convert these into the shapes
 * MapViewImpl takes, such as SparseArrays keyed by index or a Mapbox LatLng. The raw MapView is
 * also kept, so its start and stop can be driven directly from outside.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer

import android.content.Context
import android.util.Log
import android.util.SparseArray

import androidx.lifecycle.Lifecycle

import com.mapbox.mapboxsdk.location.OnLocationCameraTransitionListener
import com.mapbox.mapboxsdk.maps.MapView
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode
import com.telsavel.android.viamichelinmobile.common.toTrafficEvents
import com.telsavel.android.viamichelinmobile.model.LatLngMtp as LatLng
import com.telsavel.android.viamichelinmobile.model.TrafficEvents
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewImpl
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

class MapFacadeNG(val context: Context, lifecycle: Lifecycle, private val mapView: MapView) {

    /**
     * Created once per facade, and every map call below goes through this wrapper.
     */
    var mapViewImpl: MapViewImpl = MapViewImpl(lifecycle, mapView)


    fun setZoomMax(value: Int): () -> Unit = {

    }

    fun setDismissGpsTrackingOnGesture(dismissBearingTrackingOnGesture: Boolean) {
        Log.e("MapFacadeNG", "Not implemented")
    }

    /**
     * Only FOLLOW does anything; for any other mode the camera is left untouched. The guidance
     * view with the given padding is applied when the camera transition ends, whether it finishes
     * or is cancelled. The default zoom and tilt are applied as well only when
     * shouldSetZoomAndTiltToDefault is true.
     */
    fun setUserTrackingMode(trackingMode: LocationTrackingMode, padding: Int, shouldSetZoomAndTiltToDefault: Boolean) {
        if (trackingMode == LocationTrackingMode.FOLLOW) {
            mapViewImpl.setTrackingMode(
                    UserTrackingMode.FOLLOW_GPS,
                    object : OnLocationCameraTransitionListener {
                        override fun onLocationCameraTransitionFinished(cameraMode: Int) {
                            configureUserTrackingMode()
                        }

                        override fun onLocationCameraTransitionCanceled(cameraMode: Int) {
                            configureUserTrackingMode()
                        }

                        private fun configureUserTrackingMode() {
                            mapViewImpl.showUserLocationForGuidance(padding)
                            if (shouldSetZoomAndTiltToDefault) {
                                val zoom = 17.0
                                val tilt = 50.0
                                mapViewImpl.zoomAndTiltWhileTracking(zoom, tilt)
                            }
                        }
                    }
            )
        }
    }


    /**
     * Draws only the first itinerary: any others in the list are ignored, and an empty list
     * changes nothing. Its points and its converted traffic events are both stored under key 0, so
     * the two SparseArrays line up when handed to MapViewImpl.
     */
    fun addOrReplacePolyline(itineraries: List<Itinerary>) {
        if (itineraries.isEmpty()) {
            return
        }
        val listPoints = SparseArray<List<PolylinePoint>>()
        listPoints.append(0, itineraries[0].points)

        var listEvents = SparseArray<List<TrafficEvents>>()
        var listEventsNG: MutableList<TrafficEvents> = mutableListOf()
        for (trafficEvent in itineraries[0].trafficEvents) {
            listEventsNG.add(trafficEvent.toTrafficEvents())
        }
        listEvents.append(0, listEventsNG)

        mapViewImpl.addItineraries(listPoints, listEvents, 0)
    }

    fun moveToLatLngWithZoom(latLng: LatLng, zoomLevel: Float) {
        // Converts the app's LatLng alias into a Mapbox LatLng and the Float zoom into a Double,
        // the types MapViewImpl takes.
        mapViewImpl.zoomAndCenterTo(zoomLevel.toDouble(), com.mapbox.mapboxsdk.geometry.LatLng(latLng.latitude, latLng.longitude))
    }

    fun addMarkers(annotations: List<MapAnnotationMarkerNG>) {
        mapViewImpl.addStepMarkerAnnotation(annotations)

    }

    /**
     * Starts or stops the map view, as its fragment's lifecycle does (the guidance's sliding panel
     * runs the map only while it shows it).
     */
    fun onStart() = mapView.onStart()

    fun onStop() = mapView.onStop()
}
