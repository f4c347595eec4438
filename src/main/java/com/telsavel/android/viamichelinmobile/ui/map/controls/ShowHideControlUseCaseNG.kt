/*
 * Turns user activity on the map and its controls into a status for the controls. Any interaction
 * makes them Visible, and three seconds without one makes them Transparent. The five input streams
 * and a seed item are merged into one stream. That stream feeds a show branch and a hide branch,
 * whose outputs are merged again and deduplicated.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import android.view.MotionEvent
import com.garvetor.android.utils.MLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import java.util.concurrent.TimeUnit

// Time without user interaction before the map controls turn transparent
internal const val HIDE_ZOOM_DELAY_IN_SECONDS = 3L
private const val TAG = "ShowHideControlUseCaseNG"

class ShowHideControlUseCaseNG {

    fun userInteractionToZoomStatus(
        mapUserInteractions: Observable<MotionEvent>,
        trackingControlClick: Observable<MapControlViewInt.OnTrackingClicked>,
        zoomInClick: Observable<MapControlViewInt.OnZoomInClicked>,
        zoomOutClick: Observable<MapControlViewInt.OnZoomOutClicked>,
        trafficClick: Observable<MapControlViewInt.OnTrafficClicked>
    ): Observable<MapControlStatus> {
        // This merged stream is cold and feeds two branches, so each source observable gets two
        // subscriptions.
        val allUserInteractions = getAllUserInteractions(mapUserInteractions, trackingControlClick, zoomInClick, zoomOutClick, trafficClick)

        // distinctUntilChanged collapses the Visible emitted for every touch event into one. With
        // only the seed, the stream emits Visible at once and Transparent three seconds later.
        return Observable
            .merge(
                allUserInteractions
                    .compose(hideZoomControllIfNoTouchOnMapDuringDelay()),
                allUserInteractions
                    .compose(showZoomControllIfTouchOnMap())
            )
            .distinctUntilChanged()
            .doOnNext { MLog.d(TAG, "zoomControlStatus $it") }
    }

    private fun hideZoomControllIfNoTouchOnMapDuringDelay(): ObservableTransformer<Any, MapControlStatus> =
        ObservableTransformer {
            // Each item restarts the timer. Items at 0s and 2s give Transparent at 5s. debounce
            // emits on RxJava's computation scheduler, not the main thread.
            it.debounce(HIDE_ZOOM_DELAY_IN_SECONDS, TimeUnit.SECONDS).map { _ -> MapControlStatus.Transparent }
        }

    private fun showZoomControllIfTouchOnMap(): ObservableTransformer<Any, MapControlStatus> =
        ObservableTransformer {
            it.map { _ -> MapControlStatus.Visible }
        }

    companion object {
        /**
         * The seed's value is never read; only its arrival matters. It shows the controls and
         * starts the hide timer before any interaction.
         */
        private fun getAllUserInteractions(
            mapUserInteractions: Observable<MotionEvent>,
            trackingControlClick: Observable<MapControlViewInt.OnTrackingClicked>,
            zoomInClick: Observable<MapControlViewInt.OnZoomInClicked>,
            zoomOutClick: Observable<MapControlViewInt.OnZoomOutClicked>,
            trafficClick: Observable<MapControlViewInt.OnTrafficClicked>
        ): Observable<Any> = Observable.mergeArray<Any>(
            Observable.just("Initial object for start"),
            mapUserInteractions,
            trackingControlClick,
            zoomInClick,
            zoomOutClick,
            trafficClick
        )
    }
}
