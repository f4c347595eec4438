/*
 * Kotlin extension helpers that inflate a layout into a ViewGroup and turn a LatLngMtp into
 * Location, LatLngPoi or map LatLng values by copying its latitude and longitude.
 */
package com.telsavel.android.viamichelinmobile.global

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mapbox.mapboxsdk.geometry.LatLng
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * With attachToRoot false, the ViewGroup only supplies layout params and the inflated view comes
 * back unattached.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun LatLngMtp.location(): Location{
    // Only latitude and longitude are copied; other fields such as time and accuracy keep the
    // Location defaults.
    val location = Location("")
    location.latitude = latitude
    location.longitude = longitude
    return location
}

/**
 * Transform a LatLngMtp into a LatLngPoi
 */
fun LatLngMtp.latLngPoi(): LatLngPoi {
    return LatLngPoi(latitude, longitude)
}

fun LatLngMtp.latLng(): LatLng {
    return LatLng(latitude, longitude)
}
