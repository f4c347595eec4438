/*
 * Folds redux actions into a new MapState: reduce opens a MapStateBuilder over the current state,
 * and the single matching branch of a when sets only the builder fields its action concerns before
 * build produces the result. Zoom steps, marker selection, the displayed address, traffic
 * annotations, itinerary polylines and the selected itinerary tab are each driven by their own
 * actions, and an action matching no branch sets nothing on the builder. SetItineraries is the
 * only branch that calls the private helpers, which turn an itinerary's start, intermediate steps
 * and end into indexed, lettered step markers. The class keeps no mutable state of its own, so
 * reduce depends only on its arguments.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.location.Location
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.address.AddressDefined
import com.telsavel.android.viamichelinmobile.action.address.AddressUnselected
import com.telsavel.android.viamichelinmobile.action.address.RemoveAdressAnnotation
import com.telsavel.android.viamichelinmobile.action.map.AddressOnMap
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.map.MapZoom
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.action.traffic.TrafficAnnotationsFetched
import com.telsavel.android.viamichelinmobile.common.toTrafficEvents
import com.telsavel.android.viamichelinmobile.model.EncodedPolylineAndTrafficList
import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.MapState
import com.telsavel.android.viamichelinmobile.state.MapStateBuilder
import com.telsavel.android.viamichelinmobile.state.MarkerSelected
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import me.tatarka.redux.Reducer

open class MapStateReducer : Reducer<Action, MapState> {
    /**
     * Code point of 'A', the base that getStepLabel offsets by a marker index to build step
     * labels.
     */
    private val ASCI_CODE_CHAR_A = 65

    override fun reduce(action: Action, state: MapState): MapState {
        return MapStateBuilder(state) { builder ->
            when (action) {
                is MapZoom.MapZoomIn -> {
                    // Zoom in moves to the next whole level above the current one, and if that
                    // equals the current level rounded to nearest it goes one further: 3.4 becomes
                    // 4 (floor 3 + 1, nearest 3), but 3.6 becomes 5 because floor + 1 gives 4,
                    // which equals the rounded 4. Nothing changes at 20 or above.
                    var zoomIntOriginal = state.zoomLevel.roundToInt().toDouble()
                    if (state.zoomLevel < 20.0) {
                        builder.zoomLevel = floor(state.zoomLevel) + 1
                        if (zoomIntOriginal == builder.zoomLevel) {
                            builder.zoomLevel += 1
                        }
                        // The zoom flag is raised only when a new level was actually written, so a
                        // refused zoom at the limit leaves it as it was.
                        builder.mapZoomOrCenterAppEvent = true
                    }
                }
                is MapZoom.MapZoomOut -> {
                    // Mirror of zoom in: 3.6 becomes 3 (ceil 4 − 1, nearest 4), while 3.4 becomes
                    // 2 because ceil 4 − 1 equals the rounded 3. Nothing changes at 2 or below,
                    // and any result is floored at 0.
                    if (state.zoomLevel > 2.0) {
                        var zoomIntOriginal = state.zoomLevel.roundToInt().toDouble()
                        builder.zoomLevel = ceil(state.zoomLevel) - 1
                        if (zoomIntOriginal == builder.zoomLevel) {
                            builder.zoomLevel -= 1
                        }
                        if (builder.zoomLevel < 0) {
                            builder.zoomLevel = 0.0
                        }
                        builder.mapZoomOrCenterAppEvent = true
                    }
                }
                is SetUserTracking -> {
                    builder.userTrackingMode = action.userTrackingMode
                    builder.userTrackingModeAppEvent = action.appEvent
                }
                is MapZoomAndCenter -> {
                    builder.center = action.mapCenter
                    builder.zoomLevel = action.zoomLevel
                    builder.mapZoomOrCenterAppEvent = action.appEvent
                    builder.animatedZoom = action.animated
                    // Unlike SetZoom, which takes immediateZoom from the action, a combined zoom
                    // and center always clears it.
                    builder.immediateZoom = false
                }
                is MapZoom.SetZoom -> {
                    builder.zoomLevel = action.zoomLevel
                    builder.mapZoomOrCenterAppEvent = action.appEvent
                    builder.animatedZoom = action.animated
                    builder.immediateZoom = action.immediate
                }
                is MapCenter.SetBounds -> {
                    builder.visibleBounds = action.bounds
                }
                is AddressDefined -> {
                    builder.displayedAddress = action.latLng
                    builder.markerSelected = MarkerSelected.Address
                }
                is AddressUnselected -> {
                    // The address, POI and traffic unselect branches clear the selection only when
                    // it is of their own kind, so unselecting one kind never drops a selection of
                    // another.
                    if (builder.markerSelected == MarkerSelected.Address) {
                        builder.markerSelected = MarkerSelected.None
                    }
                    builder.displayedAddress = null
                }
                is AddressOnMap.SelectAddressDefined -> {
                    builder.markerSelected = MarkerSelected.Address
                }
                is PoiSelected -> {
                    builder.markerSelected = MarkerSelected.Poi
                }
                is PoiTrafficSelected -> {
                    builder.markerSelected = MarkerSelected.Traffic
                }
                is PoiTrafficUnSelected -> {
                    if (builder.markerSelected == MarkerSelected.Traffic) {
                        builder.markerSelected = MarkerSelected.None
                    }
                }
                is PoiUnSelected -> {
                    if (builder.markerSelected == MarkerSelected.Poi) {
                        builder.markerSelected = MarkerSelected.None
                    }
                }
                is PoiListSelected -> {
                    // Selecting a POI list clears any marker selection; PoiListUnSelected below
                    // gives the selection back to the address if one is still displayed.
                    builder.markerSelected = MarkerSelected.None
                }
                is RemoveAdressAnnotation -> {
                    builder.displayedAddress = null
                    if (builder.markerSelected == MarkerSelected.Address) {
                        builder.markerSelected = MarkerSelected.None
                    }
                }

                is TrafficTouched -> {
                    // Turning traffic off empties the annotations; turning it on leaves them as
                    // they are until TrafficAnnotationsFetched supplies a new list.
                    if (!action.isChecked) {
                        builder.trafficAnnotations = ArrayList()
                    }
                }

                is TrafficAnnotationsFetched -> {
                    builder.trafficAnnotations = action.annotations
                }


                is PoiListUnSelected -> {
                    // Reads displayedAddress from the incoming state rather than the builder; with
                    // no address shown, the selection is left as it was.
                    if (state.displayedAddress != null) {
                        builder.markerSelected = MarkerSelected.Address
                    }
                }
                is SetItineraries -> {
                    // A fresh map replaces any previous itineraries, keyed by each itinerary's
                    // 0-based position in action.itineraries, with its traffic events converted
                    // one by one through toTrafficEvents.
                    builder.encodedPolylineAndTrafficList = HashMap()
                    action.itineraries.mapIndexed { index, itinerary ->
                        builder.encodedPolylineAndTrafficList.put(
                            index, EncodedPolylineAndTrafficList(
                                itinerary.encodedPolyline,
                                trafficEvents = itinerary.trafficEvents.map { trafficEvent ->
                                    trafficEvent.toTrafficEvents()
                                }))
                    }
                    // Step markers are rebuilt from the same action, so polylines and markers are
                    // always replaced together.
                    builder.stepAnnotations = createAllItineraryMarkers(action.itineraryOptionsWithSteps)
                }
                is ItiTabSelected -> {
                    builder.selectedPolylineIndex = action.position
                }
            }
        }.build()
    }

    /**
     * Calculate markers locations for marker (departure, arrival + intermediates poi)
     * @param itineraryOptionsWithSteps Itineraries with departure/arrival/intermediates poi
     * @return List of itineraries step markers
     */
    private fun createAllItineraryMarkers(itineraryOptionsWithSteps: ItineraryOptionsWithSteps): List<ItiStepPoi> {
        val itineraryPoiList = ArrayList<ItiStepPoi>()
        val startLocation = itineraryOptionsWithSteps.startLocation
        val endLocation = itineraryOptionsWithSteps.endLocation
        // Unless both a start and an end are present, no markers are produced at all, not even the
        // one that is known.
        if (startLocation == null || endLocation == null) {
            return itineraryPoiList
        }
        //add departure
        val itineraryStartMarker = createPoiMarkerWithFormattedAddress(startLocation, R.drawable.ic_annotation_departure, 0)
        itineraryPoiList.add(itineraryStartMarker)
        // Intermediates use indices 1 to n, so the arrival takes n + 1: with two intermediate
        // steps they are labelled B and C, and the arrival gets id "3" and label D.
        val intermediatesItineraryPoiList = createStepMarkers(itineraryOptionsWithSteps)
        itineraryPoiList.addAll(intermediatesItineraryPoiList)
        //add arrival
        val itineraryFinishMarker = createPoiMarkerWithFormattedAddress(endLocation, R.drawable.ic_annotation_arrival,
            intermediatesItineraryPoiList.size + 1)
        itineraryPoiList.add(itineraryFinishMarker)
        return itineraryPoiList
    }

    /**
     * Builds an endpoint marker whose id is the index as text and whose label is the letter for
     * that index; the last argument is true here, while intermediate markers pass false.
     */
    private fun createPoiMarkerWithFormattedAddress(poi: Location, poiResId : Int, index: Int): ItiStepPoi {
        return ItiStepPoi(index.toString(), LatLngMtp(poi.latitude, poi.longitude), getStepLabel(index), poiResId, true)
    }

    private fun createStepMarkers(itineraryOptionsWithSteps: ItineraryOptionsWithSteps): List<ItiStepPoi> {
        // The first and last entries of steps are dropped and only those between become markers,
        // so 5 steps give subList(1, 4), three markers, and two or fewer steps give none.
        val intermediateSteps = if (itineraryOptionsWithSteps.steps.size > 2) {
            itineraryOptionsWithSteps.steps.subList(1, itineraryOptionsWithSteps.steps.size - 1)
        } else {
            listOf()
        }

        // The counter is bumped in also after each marker is built, so map yields consecutive ids
        // and labels starting at 1 and B, matching the indices createAllItineraryMarkers expects.
        var index = 1
        return intermediateSteps.map { geocodedLocation ->
            ItiStepPoi(index.toString(), LatLngMtp(geocodedLocation.latitude, geocodedLocation.longitude),
                getStepLabel(index), R.drawable.ic_annotation_step, false).also { index++ }
        }
    }

    /**
     * Offsets from 'A' by position: 0 gives "A", 1 gives "B", 3 gives "D".
     */
    private fun getStepLabel(position: Int): String {
        return (position + ASCI_CODE_CHAR_A).toChar().toString()
    }
}
