/*
 * Fades the children of a controls container between full and partial opacity as the map is used
 * or left idle. On construction, it passes the map's interaction stream and the clicks on the
 * tracking checkbox to ShowHideControlUseCase. It renders each ZoomStatus that comes back as an
 * alpha animation on the main thread. unsubscribe ends that subscription, and a second call does
 * nothing.
 */
package com.telsavel.android.viamichelinmobile.zoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;

import com.jakewharton.rxbinding.view.RxView;
import com.mapbox.mapboxsdk.maps.MapView;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ZoomControlPresenter {

    private static final float ALPHA_VISIBLE = 1F;
    /**
     * The faded state keeps the controls at 35% opacity, so they stay faintly visible.
     */
    private static final float ALPHA_TRANSPARENT = 0.35F;

    private Observable<Void> trackingControlClick;

    private MapView mapView;
    private ViewGroup controlsContainer;
    private CheckBox trackingControl;
    private MapFacade mapFacade;
    private ShowHideControlUseCase showHideControlUseCase = new ShowHideControlUseCase();
    private Subscription showHideSubscriber;

    private AnimatorSet animatorSet = new AnimatorSet();
    private MapViewInt mapViewInt;

    public ZoomControlPresenter(ViewGroup controlsContainer, MapFacade mapFacade, MapView mapView, CheckBox trackingControl, MapViewInt mapViewInt) {
        this.controlsContainer = controlsContainer;
        this.mapFacade = mapFacade;
        this.mapView = mapView;
        this.trackingControl = trackingControl;
        this.mapViewInt = mapViewInt;
        // initialize subscribes at once, so every field it reads must already be assigned by the
        // lines above.
        initialize();
    }

    private void initialize() {
        // Clicks on the tracking checkbox count as interactions, so tapping it brings the controls
        // back to full opacity.
        trackingControlClick = RxView.clicks(trackingControl);
        initShowHideControlUseCase();
    }

    public void unsubscribe() {
        if(showHideSubscriber != null && !showHideSubscriber.isUnsubscribed()) {
            showHideSubscriber.unsubscribe();
        }
    }

    private void initShowHideControlUseCase() {
        Observable<Object> userInteractionObs = mapViewInt.getUserInteractionObs();
        showHideSubscriber = showHideControlUseCase.userInteractionToZoomStatus(userInteractionObs, trackingControlClick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderZoomStatusToUI, Throwable::printStackTrace);
    }

    private void renderZoomStatusToUI(ZoomStatus status) {
        int animDuration;
        float alpha;
        switch (status) {
            case Transparent:
                // Fading out uses the platform's long animation time and showing uses the short
                // one, so the controls reappear faster than they fade.
                animDuration = mapView.getResources().getInteger(android.R.integer.config_longAnimTime);
                alpha = ALPHA_TRANSPARENT;
                break;
            default:
                animDuration = mapView.getResources().getInteger(android.R.integer.config_shortAnimTime);
                alpha = ALPHA_VISIBLE;
        }
        // Cancelling leaves each child at its current alpha. The new animators give only a target
        // value, so they start from there instead of jumping.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
        Collection<Animator> animators = new ArrayList<>();
        for (int i = 0; i < controlsContainer.getChildCount(); i++) {
            animators.add(ObjectAnimator.ofFloat(controlsContainer.getChildAt(i), "alpha", alpha));
        }
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(sInterpolator);
        animatorSet.setDuration(animDuration);
        animatorSet.start();
    }

}
