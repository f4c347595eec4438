/*
 * Wires three streams into one rendering method. Button clicks pass through permission and GPS
 * checks; map tracking-mode changes toggle the button; pans turn tracking back on after a quiet
 * delay. initialize must run before onGPSDialogResolutionReturnForTrackingButton, because the
 * subject that method feeds is created there. unsubscribe disposes all three subscriptions.
 */
package com.telsavel.android.viamichelinmobile.tracking;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.tracking.events.TrackingResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class TrackingPresenter {

    private static final String TAG = TrackingPresenter.class.getName();
    private Disposable activationTrackingSubscription;
    private Disposable cancelTrackingSubscription;
    private Disposable autoTrackingSubscriber;
    private TrackingViewInt trackingViewInt;
    private MapViewTrackingInt mapViewTrackingInt;
    private TrackingUseCase trackingUseCase;
    /**
     * Carries the GPS settings dialog's result code into the pending click chain.
     */
    private PublishSubject<Integer> onGPSDialogResolutionReturnSubject;

    public TrackingPresenter(TrackingViewInt trackingViewInt, MapViewTrackingInt mapViewTrackingInt) {
        this.trackingViewInt = trackingViewInt;
        this.mapViewTrackingInt = mapViewTrackingInt;
        trackingUseCase = new TrackingUseCase();
    }

    public void initialize(FragmentActivity fragmentActivity) {

        // Built before the click chain so the use case merges this same instance.
        onGPSDialogResolutionReturnSubject = PublishSubject.create();
        activationTrackingSubscription = trackingViewInt.getClickObs()
                .compose(trackingUseCase.activateTrackingOnClick(fragmentActivity, onGPSDialogResolutionReturnSubject))
                .doOnError(error -> {
                    // An error ends the click subscription, so later clicks do nothing until
                    // initialize runs again.
                    VmLogKt.logErrorAndReportToCrashlytics(TAG, "failed to activate tracking", error);
                })
                .subscribe(
                        result -> renderTrackingResultToUI(result, fragmentActivity),
                        Throwable::printStackTrace);

        cancelTrackingSubscription = mapViewTrackingInt.getTrackingObs()
                .compose(trackingUseCase.onTrackingLocationChange())
                .subscribe(
                        result -> renderTrackingResultToUI(result, fragmentActivity),
                        Throwable::printStackTrace);

        autoTrackingSubscriber = mapViewTrackingInt.getPanObs(fragmentActivity.getApplicationContext())
                .compose(trackingUseCase.activeTrackingIfNoPanDuringDelay())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> renderTrackingResultToUI(result, fragmentActivity),
                        Throwable::printStackTrace);


    }

    private void renderTrackingResultToUI(TrackingResult trackingResult, FragmentActivity fragmentActivity) {

        switch (trackingResult) {
            case TrackingViewInvisible:
                trackingViewInt.showButton(false);
                break;
            case TrackingViewVisible:
            // A failed GPS check leaves the button visible so the user can tap again.
            case GpsSettingStatusNotSatisfied:
                trackingViewInt.showButton(true);
                break;
            case PermissionRefused:
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 0);
                break;
            case ActiveTracking:
                // Requires a fragment tagged "mapFrag" in this activity, whose padding is applied
                // to follow mode.
                MapFrag mapFrag = (MapFrag) fragmentActivity.getSupportFragmentManager().findFragmentByTag("mapFrag");
                // The camera is restored first, then follow mode is applied on top of it.
                mapViewTrackingInt.restoreToPreviousMapCamera();
                mapViewTrackingInt.activateTracking(mapFrag.getPaddingToApply());

        }
    }

    /**
     * The null checks allow this to be called even if initialize never ran.
     */
    public void unsubscribe() {
        if (activationTrackingSubscription != null) {
            activationTrackingSubscription.dispose();
        }
        if (cancelTrackingSubscription != null) {
            cancelTrackingSubscription.dispose();
        }
        if (autoTrackingSubscriber != null) {
            autoTrackingSubscriber.dispose();
        }
    }

    public void onGPSDialogResolutionReturnForTrackingButton(int resultCode) {
        onGPSDialogResolutionReturnSubject.onNext(resultCode);
        // Completing after one value means later result codes sent through this subject are not
        // delivered.
        onGPSDialogResolutionReturnSubject.onComplete();
    }
}
