/*
 * Forwards only ON_CREATE lifecycle events to the receiver's onCreate. Every other event does
 * nothing. Calls made with onAny set also do nothing, because the receiver has no observer for all
 * events.
 */
package com.telsavel.android.viamichelinmobile.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Generated */
public class AppCenterLifeCycle_LifecycleAdapter implements GeneratedAdapter {
    final AppCenterLifeCycle receiver;

    AppCenterLifeCycle_LifecycleAdapter(AppCenterLifeCycle receiver) {
        this.receiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is supplied, it must approve the call, which stops onCreate from
            // running twice within one dispatch.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                receiver.onCreate();
            }
        }
    }
}
