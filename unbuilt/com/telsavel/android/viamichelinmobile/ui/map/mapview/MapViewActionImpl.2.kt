package com.telsavel.android.viamichelinmobile.ui.map.mapview

import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

private const val TAG = "MapViewActionImpl"

private const val ZOOM_ANIMATION_DURATION = 300L
private const val PREFIX_TRAFFIC_LAYER = "Traffic_"

/**
 * Exhaustive over UserTrackingMode, so a new tracking mode will not compile until it is mapped
 * here.
 */
@CameraMode.Mode
fun UserTrackingMode.getCameraModeFromUserTrackingMode(): Int {
    return when (this) {
        UserTrackingMode.FOLLOW_NORTH -> CameraMode.TRACKING_GPS_NORTH
        UserTrackingMode.FOLLOW_GPS -> CameraMode.TRACKING_GPS
        UserTrackingMode.NONE -> CameraMode.NONE
    }
}

/**
 * Camera modes other than the two GPS tracking ones fall back to NONE.
 */
fun @receiver:CameraMode.Mode Int.getUserTrackingModeFromCameraMode(): UserTrackingMode {
    return when (this) {
        CameraMode.TRACKING_GPS_NORTH -> UserTrackingMode.FOLLOW_NORTH
        CameraMode.TRACKING_GPS -> UserTrackingMode.FOLLOW_GPS
        else -> UserTrackingMode.NONE
    }
}
