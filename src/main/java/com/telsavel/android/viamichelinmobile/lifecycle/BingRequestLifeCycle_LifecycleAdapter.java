/*
 * Forwards only ON_RESUME lifecycle events to the receiver's launch method. Every other event does
 * nothing. Calls made with onAny set also do nothing, because the receiver has no observer for all
 * events.
 */
package com.telsavel.android.viamichelinmobile.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Generated */
public class BingRequestLifeCycle_LifecycleAdapter implements GeneratedAdapter {
    final BingRequestLifeCycle receiver;

    BingRequestLifeCycle_LifecycleAdapter(BingRequestLifeCycle receiver) {
        this.receiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is supplied, it must approve the call, which stops launch from running
            // twice within one dispatch.
            if (!hasLogger || logger.approveCall("launch", 1)) {
                receiver.launch();
            }
        }
    }
}
