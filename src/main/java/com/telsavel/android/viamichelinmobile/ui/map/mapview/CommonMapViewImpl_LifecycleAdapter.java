/*
 * Passes lifecycle events from a LifecycleOwner on to a CommonMapViewImpl: ON_START calls its
 * onStart and ON_STOP calls its onStop. Other events are ignored. When a MethodCallsLogger is
 * present, each call runs only if the logger approves that method name for this event.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonMapViewImpl_LifecycleAdapter implements GeneratedAdapter {
    final CommonMapViewImpl receiver;

    CommonMapViewImpl_LifecycleAdapter(CommonMapViewImpl object) {
        this.receiver = object;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means each matching event calls the receiver directly, with no approval
        // step.
        boolean hasLogger = logger != null;
        // Events delivered as "any" are ignored. Only ON_START and ON_STOP reach the receiver.
        if (onAny) {
            return;
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.receiver.onStart();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.receiver.onStop();
            }
        }
    }
}
