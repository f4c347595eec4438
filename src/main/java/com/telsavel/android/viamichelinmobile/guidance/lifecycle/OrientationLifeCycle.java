/*
 * When the activity is created, tablets are locked to landscape with the sensor choosing between
 * the two landscape directions; phones keep their default orientation.
 */
package com.telsavel.android.viamichelinmobile.guidance.lifecycle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.telsavel.android.viamichelinmobile.R;

/**
 * Handles the orientation
 */
public class OrientationLifeCycle extends LifeCycle<FragmentActivity> {

    @Override
    public void onCreate(FragmentActivity activity, Bundle bundle) {
        super.onCreate(activity, bundle);

        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
