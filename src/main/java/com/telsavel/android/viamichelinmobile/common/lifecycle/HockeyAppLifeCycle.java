/*
 * Hooks HockeyApp checks into an activity's life cycle: crash and update checks run on every
 * creation, and the update registration is dropped on every pause.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.common.stats.HockeyAppUtils;

public class HockeyAppLifeCycle extends LifeCycle<Activity> {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // check for crashes
        HockeyAppUtils.checkForCrashes(activity);
        // check for updates
        HockeyAppUtils.checkForUpdates(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Nothing re-registers on resume, so update checks come back only when the activity is
        // created again.
        HockeyAppUtils.unregisterForUpdates(activity);
    }
}
