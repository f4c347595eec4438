/*
 * Reports app activation to the Facebook app events logger while an activity is in the foreground:
 * activateApp runs after the base resume and deactivateApp before the base pause, so the two calls
 * mirror each other.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.os.Build;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

public class FacebookLifeCycle extends LifeCycle<Activity> {
    /**
     * Computed once per instance; below ICE_CREAM_SANDWICH_MR1 both logger calls are skipped.
     */
    private final boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (enabled) {
            AppEventsLogger.activateApp(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (enabled) {
            AppEventsLogger.deactivateApp(activity);
        }
        super.onPause(activity);
    }
}
