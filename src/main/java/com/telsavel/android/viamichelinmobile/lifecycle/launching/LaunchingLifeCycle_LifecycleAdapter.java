/*
 * Forwards only ON_STOP lifecycle events to the receiver's onStop. Every other event does nothing.
 * Calls made with onAny set also do nothing, because the receiver has no observer for all events.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Generated */
public class LaunchingLifeCycle_LifecycleAdapter implements GeneratedAdapter {
    final LaunchingLifeCycle receiver;

    LaunchingLifeCycle_LifecycleAdapter(LaunchingLifeCycle receiver) {
        this.receiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a logger is supplied, it must approve the call, which stops onStop from running
            // twice within one dispatch.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                receiver.onStop();
            }
        }
    }
}
