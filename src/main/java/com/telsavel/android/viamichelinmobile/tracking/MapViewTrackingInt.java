/*
 * Contract through which the tracking presenter reads the map's tracking mode and pan gestures and
 * drives follow mode and camera restore.
 */
package com.telsavel.android.viamichelinmobile.tracking;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.tracking.events.PanEvent;

import io.reactivex.rxjava3.core.Observable;

public interface MapViewTrackingInt {

    Observable<LocationTrackingMode> getTrackingObs();

    void activateTracking(int paddingToApply);

    void restoreToPreviousMapCamera();

    Observable<PanEvent> getPanObs(Context context);
}
