package com.garvetor.android.navigation.ui.common.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A piece of behaviour plugged into a {@link com.garvetor.android.navigation.ui.common.activity.LifeCycleActivity}
 * or a {@link com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment}, which calls it
 * on each step of its own life cycle. The hooks do nothing here.
 *
 * @param <ActivityOrFragment> the activity or fragment that hosts it
 */
public class LifeCycle<ActivityOrFragment> {

    private ActivityOrFragment activityOrFragment;

    public void onCreate(ActivityOrFragment activityOrFragment, Bundle savedInstanceState) {
        this.activityOrFragment = activityOrFragment;
    }

    public void onPostCreate(ActivityOrFragment activityOrFragment, Bundle savedInstanceState) {
    }

    /**
     * Only fragments have this step.
     */
    public void onActivityCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onStart(ActivityOrFragment activityOrFragment) {
    }

    public void onResume(ActivityOrFragment activityOrFragment) {
    }

    public void onPause(ActivityOrFragment activityOrFragment) {
    }

    public void onStop(ActivityOrFragment activityOrFragment) {
    }

    public void onDestroy(ActivityOrFragment activityOrFragment) {
    }

    public void onNewIntent(ActivityOrFragment activityOrFragment, Intent intent) {
    }

    public void onActivityResult(ActivityOrFragment activityOrFragment, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(ActivityOrFragment activityOrFragment, Bundle outState) {
    }

    public void onConfigurationChanged(ActivityOrFragment activityOrFragment, Configuration newConfig) {
    }

    /**
     * @return the activity or fragment that hosts it; null before onCreate
     */
    public ActivityOrFragment getActivityOrFragment() {
        return activityOrFragment;
    }

    /**
     * @return the host activity, or the activity of the host fragment; null before onCreate
     */
    public Activity getActivity() {
        if (activityOrFragment instanceof Fragment) {
            return ((Fragment) activityOrFragment).getActivity();
        }
        if (activityOrFragment instanceof Activity) {
            return (Activity) activityOrFragment;
        }
        return null;
    }

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }
}
