package com.telsavel.android.viamichelinmobile.ui.common.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A piece of behaviour plugged into an activity or a fragment (a LifeCycleActivity or a
 * LifeCycleFragment), which calls it on each step of its own life cycle.
 *
 * @param <T> the activity or fragment that hosts it
 */
public class LifeCycle<T> {

    private T activityOrFragment;

    public void onCreate(T activityOrFragment, Bundle savedInstanceState) {
        this.activityOrFragment = activityOrFragment;
    }

    public void onActivityCreated(T activityOrFragment, Bundle savedInstanceState) {
    }

    public void onStart(T activityOrFragment) {
    }

    public void onResume(T activityOrFragment) {
    }

    public void onPause(T activityOrFragment) {
    }

    public void onStop(T activityOrFragment) {
    }

    public void onDestroy(T activityOrFragment) {
        this.activityOrFragment = null;
    }

    public void onNewIntent(T activityOrFragment, Intent intent) {
    }

    public void onActivityResult(T activityOrFragment, int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return the host activity, or the activity of the host fragment; null before onCreate and
     * after onDestroy
     */
    public FragmentActivity getActivity() {
        if (activityOrFragment instanceof Fragment) {
            return ((Fragment) activityOrFragment).getActivity();
        }
        if (activityOrFragment instanceof FragmentActivity) {
            return (FragmentActivity) activityOrFragment;
        }
        return null;
    }

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }
}
