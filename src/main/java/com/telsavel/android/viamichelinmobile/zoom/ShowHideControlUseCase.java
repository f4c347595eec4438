package com.telsavel.android.viamichelinmobile.zoom;

import com.garvetor.android.utils.MLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Maps user interactions to a zoom control status: Visible on each interaction,
 * Transparent once no interaction happened for {@link #HIDE_ZOOM_DELAY_IN_SECONDS} seconds.
 * The interactions are shared (replay) between both streams.
 */
class ShowHideControlUseCase {

    private static final String TAG = "ShowHideControlUseCase";

    private static final long HIDE_ZOOM_DELAY_IN_SECONDS = 3;

    private static Observable<Object> getAllUserInteractions(Observable<Object> userInteractions, Observable<Void> trackingClicks) {
        // The seed item starts both branches at once: Visible right away, and Transparent after
        // the delay even with no touch. replay(1) lets the second subscriber see the seed too.
        return Observable.merge(Observable.just("Initial object for start"), userInteractions, trackingClicks)
                .replay(1).refCount();
    }

    Observable<ZoomStatus> userInteractionToZoomStatus(Observable<Object> userInteractions, Observable<Void> trackingClicks) {
        Observable<Object> allUserInteractions = getAllUserInteractions(userInteractions, trackingClicks);
        // Every touch maps to Visible, and distinctUntilChanged drops the repeats, so the UI only
        // re-renders when the status flips.
        return Observable
                .merge(
                        allUserInteractions.compose(hideZoomControllIfNoTouchOnMapDuringDelay()),
                        allUserInteractions.compose(showZoomControllIfTouchOnMap())
                )
                .distinctUntilChanged()
                .doOnNext(status -> MLog.d(TAG, "zoomControlStatus " + status));
    }

    /**
     * Each item restarts the timer. For example, touches at 0 s and 2 s give Transparent at 5 s.
     */
    private Observable.Transformer<? super Object, ? extends ZoomStatus> hideZoomControllIfNoTouchOnMapDuringDelay() {
        return observable -> observable
                .debounce(HIDE_ZOOM_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .map(o -> ZoomStatus.Transparent);
    }

    private Observable.Transformer<? super Object, ? extends ZoomStatus> showZoomControllIfTouchOnMap() {
        return observable -> observable.map(o -> ZoomStatus.Visible);
    }

}
