/*
 * Holds the rules that turn UI and map events into TrackingResult values, as three transformers
 * the presenter composes. A click first checks location permission, then takes whichever comes
 * first: the GPS settings check or the settings dialog's result code. Tracking-mode changes map to
 * button visibility. Pans are debounced so tracking resumes after a quiet period.
 */
package com.telsavel.android.viamichelinmobile.tracking;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.common.PermissionHelper;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.tracking.events.PanEvent;
import com.telsavel.android.viamichelinmobile.tracking.events.TrackingResult;
import com.telsavel.android.viamichelinmobile.ui.location.GpsCheckingListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

class TrackingUseCase {
    /**
     * Counted from the last pan: pans ending at 0 s and 15 s give a single ActiveTracking at 35 s.
     */
    private static final int TRACKING_DELAY_IN_SECONDS = 20;

    ObservableTransformer<Boolean, TrackingResult> activateTrackingOnClick(FragmentActivity fragmentActivity, PublishSubject<Integer> onGPSDialogResolutionReturnSubject) {
        // The click's boolean value is ignored; permission is checked again on every click.
        return upstream -> upstream.map(unit -> isUserRefusePermission(fragmentActivity))
                .flatMap(userRefusePermission -> {
                    if (userRefusePermission) {
                        return Observable.just(TrackingResult.PermissionRefused);
                    } else {
                        // If the settings check completes without a value because its dialog was
                        // shown, the status comes from the dialog's result code; take(1) keeps
                        // only the first status and disposes both sources.
                        return Observable.merge(onGPSDialogResolutionReturnSubject.compose(resultCodeToGpsSettingStatus()), checkGpsSetting(fragmentActivity))
                                .take(1)
                                .flatMap(gpsSettingStatus -> {
                                    if (gpsSettingStatus == GpsSettingStatus.Satisfied || gpsSettingStatus == GpsSettingStatus.UserAuthorizedGps) {
                                        VMMStatisticsHelper.trackingClicked();
                                        // Order matters: the button is hidden first, then tracking
                                        // is activated.
                                        return Observable.just(TrackingResult.TrackingViewInvisible, TrackingResult.ActiveTracking);
                                    } else {
                                        return Observable.just(TrackingResult.GpsSettingStatusNotSatisfied);
                                    }
                                })
                                ;

                    }
                });
    }

    ObservableTransformer<LocationTrackingMode, TrackingResult> onTrackingLocationChange() {
        // For example, FOLLOW gives TrackingViewInvisible and NONE gives TrackingViewVisible.
        return upstream -> upstream.map(trackingMode -> trackingMode == LocationTrackingMode.NONE)
                .map(trackingModeNone -> trackingModeNone ? TrackingResult.TrackingViewVisible : TrackingResult.TrackingViewInvisible);

    }

    ObservableTransformer<? super PanEvent, ? extends TrackingResult> activeTrackingIfNoPanDuringDelay() {
        // Re-enables tracking once the map has not been panned for the whole delay
        return upstream -> upstream.debounce(TRACKING_DELAY_IN_SECONDS, TimeUnit.SECONDS).map(upwardMessage -> TrackingResult.ActiveTracking);
    }


    private boolean isUserRefusePermission(Activity activity) {
        return !PermissionHelper.INSTANCE.isLocationPermissionGranted(activity);
    }

    private ObservableTransformer<Integer, GpsSettingStatus> resultCodeToGpsSettingStatus() {
        return upstream -> upstream.flatMap(resultCode -> {
            // -1 is Activity.RESULT_OK; any other code, including a cancel, counts as refused.
            if (resultCode == -1) {
                return Observable.just(GpsSettingStatus.UserAuthorizedGps);
            } else {
                return Observable.just(GpsSettingStatus.UserUnauthorizedGps);
            }
        });
    }

    private Observable<GpsSettingStatus> checkGpsSetting(FragmentActivity fragmentActivity) {
        // The cast requires the activity to be a MapActivity.
        return Observable.create(subscriber -> {
            ((MapActivity)fragmentActivity).getLocationController().checkGpsSetting(fragmentActivity, 7, new GpsCheckingListener() {
                @Override
                public void onGPSSettingSatisfied() {
                    subscriber.onNext(GpsSettingStatus.Satisfied);
                    subscriber.onComplete();
                }

                @Override
                public void onGPSSettingNotSatisfied() {
                    subscriber.onNext(GpsSettingStatus.NotSatisfied);
                    subscriber.onComplete();
                }

                @Override
                public void onGPSDialogResolutionDisplayed() {
                    // Completes empty, leaving the merged stream waiting for the dialog's result
                    // code.
                    subscriber.onComplete();
                }
            });

        });
    }

    /**
     * Satisfied and UserAuthorizedGps lead to activation; the other two keep the button shown.
     */
    private enum GpsSettingStatus {
        Satisfied, UserAuthorizedGps, UserUnauthorizedGps, NotSatisfied
    }
}
