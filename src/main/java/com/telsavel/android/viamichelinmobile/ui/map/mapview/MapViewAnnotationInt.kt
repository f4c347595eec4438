package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.graphics.PointF

import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MTPMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

import io.reactivex.rxjava3.core.Observable

/**
 * MapView displayed features
 */
interface MapViewAnnotationInt {

    /**
     * Sealed, so a when over AnnotationClick is exhaustive with these two cases and needs no else
     * branch.
     */
    sealed class AnnotationClick {
        /**
         * A selection carries the marker that was picked.
         */
        data class OnAnnotationSelected(val marker: MTPMarkerNG) : AnnotationClick()
        /**
         * A singleton, since a deselection carries no data.
         */
        object OnAnnotationDeselected: AnnotationClick()
    }

    /**
     * Holds both the geographic position and the on-screen point of a marker. As a data class,
     * equality compares all four fields, PointF included. poiType is nullable, so consumers must
     * handle markers without one.
     */
    data class MapMarker(val position: LatLngMtp, val layer: String, val poiType: String? , val screenLocation: PointF)

    /**
     * Data class equality means two events for equal markers compare equal.
     */
    data class OnMarkerDeselected(val marker: MapAnnotationMarkerNG)

    /**
     * Add Annotation on the map for each received [PoiNG] from backend
     *
     * @param markerList: [List] with [PoiMarkerNG] objects
     * @param poiSelected: selected poi
     * @param isSearchSelected: true if this selected poi come from the latest search, else false
     */
    fun addPoiAnnotations(markerList: List<PoiMarkerNG>,
                          poiSelected: PoiNG?,
                          isSearchSelected: Boolean
    )

    /**
     * Add an annotation at current phone location
     *
     * @param marker : [MapAnnotationMarkerNG] marker to add on the screen
     */
    fun addSearchMarkerAnnotation(marker: MapAnnotationMarkerNG, isSearchSelected: Boolean)

    /**
     * Add an annotation at current step location
     *
     * @param markerList : [List] with [MapAnnotationMarkerNG] objects
     */
    fun addStepMarkerAnnotation(markerList: List<MapAnnotationMarkerNG>)

    /**
     * Add and display list of POI on the map [TrafficPoiNG]
     *
     * @param poiToDisplay : [List] of [TrafficPoiNG]
     */
    fun showTrafficAnnotations(poiToDisplay : List<TrafficPoiNG>)

    /**
     * Add and display list of speed camera and road infos on the map [ItiStepPoi]
     *
     * @param poiToDisplay : [List] of [ItiStepPoi]
     */
    fun showStepAnnotations(poiToDisplay : List<ItiStepPoi>)

    /**
     * Activate annotations click listeners
     * @param layersId: [Array] of layers id
     * @param poidId: optional poi id, default value is null
     *
     * @return : [Observable] of [MapMarker]
     */
    fun getAnnotations(@AnnotationsListeningLayers layersId: Array<String>,
                       poidId: String? = null): Observable<MapMarker>

    /**
     * @return : Observable<MapAnnotationMarkerNG>
     */
    fun getSelectedAnnotations(): Observable<MapAnnotationMarkerNG>

    /**
     * Delete annotation on the map
     *
     * @param markerType: type of the marker to delete
     */
    fun removeAnnotation(markerType: String)

    /**
     * Remove all step annotations
     */
    fun removeStepAnnotations()

    /**
     * Select [MTPMarkerNG] with following layer id and location
     * This function align the symbol layer on [LatLngMtp]
     * @param latLngMtp: [LatLngMtp] location
     */
    fun selectAnnotation(latLngMtp: LatLngMtp?)
}
