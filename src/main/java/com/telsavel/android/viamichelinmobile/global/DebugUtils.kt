/*
 * Runs a debug-only stress loop on a background thread that keeps driving the map view and
 * dispatching a random map type change to the app store.
 */
package com.telsavel.android.viamichelinmobile.global

import com.mapbox.mapboxsdk.geometry.LatLng
import com.telsavel.android.viamichelinmobile.action.map.ChangeMapType
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

/**
 * Stresstest the app, to use only in DEBUG mode!!
 */
fun stressTest(mapViewInt: MapViewInt, appViewModel: AppViewModel){
    // Runs off the calling thread, so stressTest returns at once while the 1000 iterations go on,
    // and every MapViewInt call and dispatch happens on this thread.
    Thread {
        for (i in 0 until 1000) {
            // Math.random() is in [0, 1), so times 5 and truncated it gives 0..4, plus 1 gives
            // 1..5, one per when branch; e.g. 0.73 → 3.65 → 3 → 4 → NAVIGATION.
            val item = (Math.random() * 5).toInt()+1
            // Each pass resets tracking, zoom and tilt, recenters at zoom 6 on a fixed point and
            // turns traffic on before switching the map type.
            mapViewInt.setTrackingMode(UserTrackingMode.FOLLOW_NORTH, null)
            mapViewInt.zoomAndTiltWhileTracking(12.0, 50.0)
            mapViewInt.zoomAndCenterTo(6.0, LatLng(-46.74407, 8.41101))
            mapViewInt.activateTraffic(true)
            mapViewInt.showUserLocationForGuidance(20)
            when (item) {
                1 -> appViewModel.store.dispatch(ChangeMapType(MapType.TELSAVEL))
                2 -> appViewModel.store.dispatch(ChangeMapType(MapType.MODERN))
                3 -> appViewModel.store.dispatch(ChangeMapType(MapType.HYBRID))
                4 -> appViewModel.store.dispatch(ChangeMapType(MapType.NAVIGATION))
                5 -> appViewModel.store.dispatch(ChangeMapType(MapType.NIGHT_NAVIGATION))
            }
        }
    }.start()

}
