/*
 * Builds an itinerary step marker whose selected and default images are the same, each drawing the
 * step title over defaultMarkerImage.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.ItiStepPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MapAnnotationMarkerNG
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage

/**
 * Departure and arrival steps go to "departure-and-arrival-layer" and all other steps go to
 * "step-layer"; the type is always "step".
 */
class ItiStepMarker(
    position: LatLngMtp,
    defaultMarkerImage: Int,
    val itiStepPoi: ItiStepPoi
) : MapAnnotationMarkerNG(
    position,
    MarkerImage.CharacterMarkerImage(defaultMarkerImage, itiStepPoi.title),
    MarkerImage.CharacterMarkerImage(defaultMarkerImage, itiStepPoi.title),
    if (itiStepPoi.isDepartureOrArrival) "departure-and-arrival-layer" else "step-layer",
    "step"
)
