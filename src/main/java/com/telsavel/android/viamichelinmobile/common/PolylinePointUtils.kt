/*
 * Converts a navigation polyline point into a GeocodedLocation carrying only its latitude and
 * longitude. It is typed as the current position when currentPostion is true; otherwise the
 * default type is kept.
 */
package com.telsavel.android.viamichelinmobile.common

import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType

fun PolylinePoint.convertToGeocodedLocation(currentPostion: Boolean = false): GeocodedLocation = GeocodedLocation().apply {
    // The labelled this is needed because, inside apply, a bare latitude would refer to the new
    // GeocodedLocation.
    latitude = this@convertToGeocodedLocation.latitude
    longitude = this@convertToGeocodedLocation.longitude
    if(currentPostion) locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
}
