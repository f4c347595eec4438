/*
 * Declares the map controls contract: setters that push tracking, traffic and zoom state into the
 * view, and observables emitting one event per user click on each control.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.core.Observable

interface MapControlViewInt {

    fun enableTracking(trackingMode: UserTrackingMode)

    fun enableTraffic(enable: Boolean)

    fun enableZoomIn(enable: Boolean)

    fun enableZoomOut(enable: Boolean)

    fun onTrackingClicked(): Observable<OnTrackingClicked>

    fun onTrafficClicked(): Observable<OnTrafficClicked>

    fun onZoomInClicked(): Observable<OnZoomInClicked>

    fun onZoomOutClicked(): Observable<OnZoomOutClicked>

    /**
     * checked carries the box state as of the click.
     */
    class OnTrackingClicked(val checked: Boolean)

    class OnTrafficClicked(val checked: Boolean)

    class OnZoomInClicked

    class OnZoomOutClicked

}
