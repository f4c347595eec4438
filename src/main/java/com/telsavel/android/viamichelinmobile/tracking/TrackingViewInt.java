/*
 * Button view contract: a stream of clicks and a visibility toggle.
 */
package com.telsavel.android.viamichelinmobile.tracking;

import io.reactivex.rxjava3.core.Observable;

public interface TrackingViewInt {
    Observable<Boolean> getClickObs();

    void showButton(boolean showButton);
}
