/*
 * Drives a guidance service connector from the lifecycle of an activity or fragment. The service
 * is started in onCreate, bound in onResume and unbound in onPause, so the binding exists only
 * while the owner is resumed.
 */
package com.telsavel.android.viamichelinmobile.ui.common.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced;

/**
 * {@link LifeCycle} to manage guidance service binding
 */
public class GuidanceServiceLifeCycle<T> extends LifeCycle<T> {

    private GuidanceServiceConnectorAdvanced guidanceServiceConnector;

    public GuidanceServiceLifeCycle(final Context context, final boolean isNavigation, final GuidanceNotifier guidanceNotifier) {
        // The connector is created once here and reused across every resume and pause, so each
        // bind in onResume is matched by an unbind on the same object in onPause.
        guidanceServiceConnector = new GuidanceServiceConnectorAdvanced(context, isNavigation, guidanceNotifier);
    }

    @Override
    public void onCreate(final T activityOrFragment, final Bundle savedInstanceState) {
        super.onCreate(activityOrFragment, savedInstanceState);
        MLog.d("GUIDANCE SERVICE", "onCreate");
        guidanceServiceConnector.startService();
    }

    @Override
    public void onResume(final T activityOrFragment) {
        super.onResume(activityOrFragment);

        MLog.d("GUIDANCE SERVICE", "onResume");
        guidanceServiceConnector.doBindService();
    }

    @Override
    public void onPause(final T activityOrFragment) {
        super.onPause(activityOrFragment);
        MLog.d("GUIDANCE SERVICE", "onPause");
        guidanceServiceConnector.doUnbindService();
    }

    /**
     * Exposes the connector so the owner can use the same object that this lifecycle starts, binds
     * and unbinds.
     */
    public GuidanceServiceConnectorAdvanced getGuidanceServiceConnector() {
        return guidanceServiceConnector;
    }

}
