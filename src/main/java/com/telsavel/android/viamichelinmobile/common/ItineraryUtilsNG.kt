/*
 * Builds map markers for an itinerary's intermediate steps and its destination from the request
 * options, labelling each with a letter. Steps are numbered from 1, and the destination takes the
 * next number after the last step. So with two steps the markers are labelled B and C, with the
 * destination as D. Departure is never given a marker here.
 */
package com.telsavel.android.viamichelinmobile.common

import android.content.Context

import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos
import com.telsavel.android.viamichelinmobile.ui.map.marker.ItiStepMarker
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG

object ItineraryUtilsNG {

    /**
     * 65 is the ASCII code of 'A', so labels run alphabetically from position 0.
     */
    private const val ASCI_CODE_CHAR_A = 65

    /**
     * Position 0 gives "A" and position 3 gives "D".
     */
    fun getStepLabel(position: Int) = (position + ASCI_CODE_CHAR_A).toChar().toString()

    /**
     * getLastOptionOrDefault
     *
     * @param context (Context)
     * @return ItineraryOptions
     */
    fun getLastOptionOrDefault(context: Context): ItineraryOptions = TelsaVelDatabase.getInstance(context.applicationContext).historyDB.getLastItiOptions(context.applicationContext)

    /**
     * Returns an empty list when the infos or their request options are null; otherwise step
     * markers come first and the destination marker last.
     */
    fun createItineraryMarkersExceptDeparture(itineraryInfos: ItinerariesInfos?): List<MapAnnotationMarkerNG> {
        val markers = mutableListOf<MapAnnotationMarkerNG>()
        if (itineraryInfos == null) {
            return markers
        }
        if (itineraryInfos.requestOption == null) {
            return markers
        }
        // Departure and destination are expected to be geocoded locations
        itineraryInfos.requestOption.startLocation as GeocodedLocation
        // Both casts throw ClassCastException if a location is not a GeocodedLocation; the start
        // cast above checks the type even though its value is discarded.
        val destinationLocation = itineraryInfos.requestOption.endLocation as GeocodedLocation
        val stepSize = createStepMarkers(itineraryInfos)
        markers.addAll(stepSize)
        // With two steps the destination index is 3, giving id "3" and label "D".
        markers.add(createDestinationMarker(destinationLocation, stepSize.size + 1))
        return markers
    }

    private fun createDestinationMarker(loc: GeocodedLocation, index: Int): MapAnnotationMarkerNG {
        // Index feeds both the id and the letter title; flagged as departure-or-arrival, unlike
        // step markers.
        val annotationMarker = ItiStepPoi(id = index.toString(), coords = LatLngMtp(loc.latitude, loc.longitude), title = getStepLabel(index), pictoId = R.drawable.ic_annotation_arrival, isDepartureOrArrival = true)
        return ItiStepMarker(position = LatLngMtp(loc.latitude, loc.longitude), defaultMarkerImage = R.drawable.ic_annotation_arrival, itiStepPoi = annotationMarker)
    }

    private fun createStepMarkers(itineraryInfos: ItinerariesInfos?): List<MapAnnotationMarkerNG> {
        // A missing infos object or a null step list yields an empty list instead of failing.
        val itinerariesInfos = itineraryInfos ?: return mutableListOf()
        val stepLocations = itinerariesInfos.requestOption.stepLocations ?: return mutableListOf()
        // Counting from 1 leaves index 0, label "A", unused by step markers.
        var step = 1
        val markers: MutableList<MapAnnotationMarkerNG> = ArrayList(stepLocations.size)
        stepLocations.forEach { loc ->
            val annotationMarker = ItiStepPoi(id = step.toString(), coords = LatLngMtp(loc.latitude, loc.longitude), title = getStepLabel(step), pictoId = R.drawable.ic_annotation_step, isDepartureOrArrival = false)
            markers.add(ItiStepMarker(position = LatLngMtp(loc.latitude, loc.longitude), defaultMarkerImage = R.drawable.ic_annotation_step, itiStepPoi = annotationMarker))
            step++
        }
        return markers
    }
}
