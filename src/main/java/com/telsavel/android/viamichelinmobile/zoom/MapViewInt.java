package com.telsavel.android.viamichelinmobile.zoom;

import rx.Observable;

/**
 * Source of map interaction events that drive the zoom control's visibility.
 */
public interface MapViewInt {
    /**
     *
     * @return  Observable of any user interaction on Map
     */
    Observable<Object> getUserInteractionObs();
}
