/*
 * Forwards lifecycle events from an owner to a BlockSleepLifeCycleNG, calling its onCreate when
 * the owner reaches ON_CREATE and ignoring every other event.
 */
package com.telsavel.android.viamichelinmobile.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code!
 */
public class BlockSleepLifeCycleNG_LifecycleAdapter implements GeneratedAdapter {

    final BlockSleepLifeCycleNG mReceiver;

    BlockSleepLifeCycleNG_LifecycleAdapter(BlockSleepLifeCycleNG receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass returns at once because this receiver only handles ON_CREATE.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger the call is unconditional; otherwise the logger must approve it
            // first.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.mReceiver.onCreate();
            }
            return;
        }
    }
}
