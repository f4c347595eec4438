/*
 * Turns each MapboxMap emitted upstream into a stream of markers. mapBoxToGetAnnotations builds a
 * rectangle from the map view's left, top, right and bottom. It queries the features rendered
 * there in the given layers, optionally narrowed to one "id". convertFeatureToMarker then turns
 * each feature into a MapMarker and drops features lacking the needed properties.
 * mapBoxToGetSelectedAnnotation instead emits the options of the map's selected markers. Both use
 * flatMap, so every incoming map contributes its own inner stream to the same output.
 */
package com.telsavel.android.viamichelinmobile.ui.map

import android.graphics.RectF
import com.mapbox.geojson.Feature
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewAnnotationInt
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MTPMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer

class MarkerTransformer {
    companion object {
        fun mapBoxToGetAnnotations(
            mapView: MapView,
            layersId: Array<String>,
            poiId: String? = null
        ): ObservableTransformer<in MapboxMap, out MapViewAnnotationInt.MapMarker> {
            return ObservableTransformer<MapboxMap, MapViewAnnotationInt.MapMarker> {
                it.flatMap { mapboxMap ->
                    val rect = RectF(
                        mapView.left.toFloat(),
                        mapView.top.toFloat(),
                        mapView.right.toFloat(),
                        mapView.bottom.toFloat()
                    )
                    // With poiId null the query receives a null expression; otherwise only
                    // features whose "id" property equals poiId are kept.
                    val expression =
                        if (poiId != null) Expression.eq(Expression.get("id"), poiId) else null
                    val listFeature = mapboxMap.queryRenderedFeatures(
                        rect,
                        expression,
                        *layersId
                    )
                    // Features for which convertFeatureToMarker returns null are dropped; if none
                    // remain, the inner Observable completes without emitting.
                    Observable.fromIterable(listFeature.mapNotNull {
                            convertFeatureToMarker(it, mapboxMap)
                        })
                }
            }
        }

        private fun convertFeatureToMarker(
            feature: Feature,
            mapboxMap: MapboxMap
        ): MapViewAnnotationInt.MapMarker? {
            val properties = feature.properties()
            return if (properties != null) {
                // marker_location is read as an array holding latitude at index 0 and longitude at
                // index 1.
                val lat = properties.getAsJsonArray("marker_location")[0].asDouble
                val lon = properties.getAsJsonArray("marker_location")[1].asDouble
                val markerType = properties["marker-type"]?.asString
                val poiType = properties["poi_type"]?.asString
                val latLng = LatLng(lat, lon)
                // The screen point comes from the map's projection at query time, so it reflects
                // the camera position when the query ran.
                val point = mapboxMap.projection.toScreenLocation(latLng)
                // Both string properties must be present; a feature missing either yields null and
                // is skipped by the caller.
                if (markerType != null && poiType != null) {
                    MapViewAnnotationInt.MapMarker(LatLngMtp(lat, lon), markerType, poiType, point)
                } else {
                    null
                }
            } else {
                null
            }
        }
        /**
         * Each selected marker is cast to MTPMarkerNG; markers with null options are filtered out
         * before their options are cast to MapAnnotationMarkerNG.
         */
        fun mapBoxToGetSelectedAnnotation():ObservableTransformer<MapboxMap, MapAnnotationMarkerNG>{
            return ObservableTransformer {
                it.flatMap {mapBox  ->
                    Observable.fromIterable(mapBox.selectedMarkers)
                }.filter { (it as MTPMarkerNG).options !=null }
                    .map { (it as MTPMarkerNG).options as MapAnnotationMarkerNG }
            }
        }
    }

}
