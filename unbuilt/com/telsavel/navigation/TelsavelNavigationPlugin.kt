package com.telsavel.navigation

import com.telsavel.navigation.RouteUtils.GeocodedLocation
import unnamed.VMLatLng

/**
 * A null list gives an empty list; otherwise each point is copied in order into a new
 * GeocodedLocation with only latitude and longitude set.
 */
internal fun List<VMLatLng>?.toGeolocationList(): List<GeocodedLocation> {
    val result: MutableList<GeocodedLocation> = mutableListOf()
    this?.let { locations ->
        for (latLng in locations) {
            val geocodedLocation: GeocodedLocation = GeocodedLocation()
            geocodedLocation.latitude = latLng.latitude
            geocodedLocation.longitude = latLng.longitude
            result.add(geocodedLocation)
        }
    }
    return result
}
