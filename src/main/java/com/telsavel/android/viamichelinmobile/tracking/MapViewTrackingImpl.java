/*
 * Adapts the map layer to the tracking interface the presenter uses. It turns the map view's
 * user-tracking-mode stream into on/off values, switches the map to follow mode with the caller's
 * padding, and hands camera restore to the navigation view. It also turns finished pan gestures
 * into PanEvent emissions. Its only state is the two collaborators passed to the constructor.
 */
package com.telsavel.android.viamichelinmobile.tracking;

import android.content.Context;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.guidance.ui.MapCameraNavigationView;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.tracking.events.PanEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class MapViewTrackingImpl implements MapViewTrackingInt {

    private final MapCameraNavigationView mapCameraNavigationView;
    private final MapFacade mapFacade;

    public MapViewTrackingImpl(MapFacade mapFacade, MapCameraNavigationView mapCameraNavigationView) {
        this.mapFacade = mapFacade;
        this.mapCameraNavigationView = mapCameraNavigationView;
    }

    @Override
    public Observable<LocationTrackingMode> getTrackingObs() {
        // Any mode other than NONE collapses to FOLLOW, so subscribers only learn whether tracking
        // is off or on.
        return mapFacade.mapFacadeNG.getMapViewImpl().onUserTrackingChanged()
                .map(userTrackingMode -> {
                    switch (userTrackingMode) {
                        case NONE:
                            return LocationTrackingMode.NONE;
                        default:
                            return LocationTrackingMode.FOLLOW;
                    }
                });
    }

    @Override
    public void activateTracking(int paddingToApply) {
        mapFacade.setUserTrackingMode(LocationTrackingMode.FOLLOW, paddingToApply, false);
    }

    @Override
    public void restoreToPreviousMapCamera() {
        mapCameraNavigationView.restoreToPreviousMapCamera();
    }

    @Override
    public Observable<PanEvent> getPanObs(Context context) {
        // Each call makes its own subject and listener, so every subscriber gets a separate
        // registration on the map.
        PublishSubject<PanEvent> moveGestureSubject = PublishSubject.create();
        MapboxMap.OnMoveListener moveListener = new MapboxMap.OnMoveListener() {

            @Override
            public void onMoveBegin(MoveGestureDetector detector) {
            }

            @Override
            public void onMove(MoveGestureDetector detector) {

            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
                // Only the end of a gesture emits, so one drag produces one PanEvent however long
                // it lasts.
                moveGestureSubject.onNext(new PanEvent());
            }
        };
        mapFacade.getMapboxMap().addOnMoveListener(moveListener);
        // Disposing the returned stream unregisters the listener; without this the map would keep
        // calling a listener whose subject nobody observes.
        return moveGestureSubject.doOnDispose(() -> mapFacade.getMapboxMap().removeOnMoveListener(moveListener));
    }
}
