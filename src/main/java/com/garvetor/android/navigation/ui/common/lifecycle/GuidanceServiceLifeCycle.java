/*
 * Drives a guidance service through a GuidanceServiceConnector built in the constructor, following
 * the host's lifecycle. onCreate starts the service, onResume binds to it and onPause unbinds, so
 * the binding exists only while the host is in the foreground. onStop stops the service only when
 * the activity is finishing, so a stop caused by rotation or backgrounding leaves it running.
 * getGuidanceServiceConnector exposes the connector to callers.
 */
package com.garvetor.android.navigation.ui.common.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.navigation.core.service.connector.GuidanceServiceConnector;
import com.garvetor.android.utils.MLog;

public class GuidanceServiceLifeCycle<ActivityOrFragment> extends LifeCycle<ActivityOrFragment> {

    private GuidanceServiceConnector guidanceServiceConnector;

    public GuidanceServiceLifeCycle(Context context, boolean debuggable, GuidanceNotifier guidanceNotifier) {
        guidanceServiceConnector = new GuidanceServiceConnector(context, debuggable, guidanceNotifier);
    }

    @Override
    public void onCreate(ActivityOrFragment activityOrFragment, Bundle savedInstanceState) {
        super.onCreate(activityOrFragment, savedInstanceState);
        MLog.d("GUIDANCE SERVICE", "onCreate");
        guidanceServiceConnector.startService();
    }

    @Override
    public void onResume(ActivityOrFragment activityOrFragment) {
        super.onResume(activityOrFragment);
        MLog.d("GUIDANCE SERVICE", "onResume");
        guidanceServiceConnector.doBindService();
    }

    @Override
    public void onPause(ActivityOrFragment activityOrFragment) {
        super.onPause(activityOrFragment);
        MLog.d("GUIDANCE SERVICE", "onPause");
        guidanceServiceConnector.doUnbindService();
    }

    @Override
    public void onStop(ActivityOrFragment activityOrFragment) {
        MLog.d("GUIDANCE SERVICE", "onStop");
        super.onStop(activityOrFragment);

        // getActivity comes from the base LifeCycle; isFinishing is true only when the activity is
        // being closed for good rather than recreated.
        if (getActivity().isFinishing()) {
            guidanceServiceConnector.stopService();
        }
    }

    public GuidanceServiceConnector getGuidanceServiceConnector() {
        return guidanceServiceConnector;
    }
}
