/*
 * Draws itinerary lines into one GeoJSON source of a Mapbox style and frames the camera around
 * them. addOrReplacePolylines turns each itinerary into a LineString feature, followed by one
 * extra feature per traffic event covering part of that line. Every feature is built by
 * buildFeature, which tags it with a selected flag and a color number. All features then replace
 * the source content in one call. removePolylines empties that same source, and
 * setVisibleMapRectOnPolyline fits the camera to every valid point.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.util.SparseArray

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.telsavel.android.viamichelinmobile.model.TrafficEvents

import kotlin.math.abs

import timber.log.Timber

object PolylineHelperNG {

    /**
     * The style must already hold a GeoJsonSource with this id. Otherwise removal does nothing and
     * replacement only logs an error.
     */
    private const val ITINERARY_SOURCE_ID = "itineraires"
    /**
     * Property names written onto every feature by buildFeature.
     */
    private const val KEY_ITINERARY_SELECTED = "selected"
    private const val COLOR = "color"

    fun removePolylines(mapboxMap: MapboxMap) {
        // Clearing works by writing an empty collection. A null style or a missing source leaves
        // the map unchanged.
        val featureCollection = FeatureCollection.fromFeatures(arrayListOf<Feature>())

        this.getSourceIti(mapboxMap.style)?.setGeoJson(featureCollection)
    }

    private fun getSourceIti(style: Style?) = style?.getSourceAs<GeoJsonSource>(ITINERARY_SOURCE_ID)

    fun addOrReplacePolylines(
        style: Style,
        polylines: SparseArray<List<PolylinePoint>>,
        trafficEvent: SparseArray<List<TrafficEvents>>,
        selectedIndex: Int
    ) {
        val features = arrayListOf<Feature>()

        // The loop index is used as the SparseArray key, so keys are expected to run 0 until
        // size(). The same key also selects that itinerary's traffic list.
        for (index in 0 until polylines.size()) {
            val polyline = polylines[index]

            // The base line gets color 0 and is added before its traffic segments, so they follow
            // it in the collection.
            features.add(this.buildFeature(polyline, index == selectedIndex))

            val trafficList = trafficEvent[index]

            // A key with no traffic list yields only the base line.
            if (trafficList != null) {
                for (traffic in trafficList) {
                    features.add(
                        this.buildFeature(
                            polylines[index].subList(
                                traffic.start,
                                traffic.end
                            ),
                            index == selectedIndex,
                            traffic.color
                        )
                    )
                }
            }
        }

        val featureCollection = FeatureCollection.fromFeatures(features)

        // The new collection replaces the source content entirely, so lines from earlier calls
        // disappear.
        this.getSourceIti(style)?.setGeoJson(featureCollection)
            ?: Timber.e("sourceIti does not exist")
    }

    private fun buildFeature(polyline: List<PolylinePoint>, selected: Boolean, color: Int = 0): Feature {
        val points = arrayListOf<Point>()

        for (point in polyline) {
            // GeoJSON order is longitude first, the reverse of PolylinePoint's latitude/longitude
            // naming.
            val mapPoint = Point.fromLngLat(point.longitude, point.latitude)

            points.add(mapPoint)
        }

        val feature = Feature.fromGeometry(LineString.fromLngLats(points))
        feature.addBooleanProperty(KEY_ITINERARY_SELECTED, selected)
        // The default color of 0 marks a base line; traffic segments pass their own color.
        feature.addNumberProperty(COLOR, color)

        return feature
    }

    fun setVisibleMapRectOnPolyline(
        itineraries: SparseArray<List<PolylinePoint>>,
        mapboxMap: MapboxMap,
        marginLeftPx: Int,
        marginTopPx: Int,
        marginRightPx: Int,
        marginBottomPx: Int
    ) {
        // With no itineraries, the camera is left untouched.
        if (itineraries.size() != 0) {
            val boundsBuilder = LatLngBounds.Builder()

            for (index in 0 until itineraries.size()) {
                for (point in itineraries[index]) {
                    val latitude = point.latitude
                    val longitude = point.longitude
                    // The strict limits drop points lying on or beyond the valid range. For
                    // example, (45.0, 180.0) is skipped, so it never stretches the bounds.
                    if (abs(latitude) < 90.0 && abs(longitude) < 180.0) {
                        boundsBuilder.include(LatLng(latitude, longitude))
                    }
                }
            }

            // The camera moves without animation, and the margins act as pixel padding around the
            // bounds.
            mapboxMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(), marginLeftPx, marginTopPx, marginRightPx, marginBottomPx
                )
            )
        }
    }
}
