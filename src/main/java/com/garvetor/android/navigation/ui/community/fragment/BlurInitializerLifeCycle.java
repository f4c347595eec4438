/*
 * Activity lifecycle helper that stores a BlurringView and points it at the activity view it
 * should blur. The reference is cleared when the activity is created. blurringViewCreated then
 * stores the view and looks up the target view by id through getActivity.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fivehundredpx.android.blur.BlurringView;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

public class BlurInitializerLifeCycle extends LifeCycle<Activity> {

    private BlurringView blurringView;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        blurringView = null;
    }

    /**
     * If no view with viewId exists in the activity, the blurring view is still stored but gets no
     * blurred view.
     */
    public void blurringViewCreated(BlurringView blurringView, int viewId) {
        this.blurringView = blurringView;
        initBlurringViewIfPossible(getActivity().findViewById(viewId));
    }

    private void initBlurringViewIfPossible(View blurredView) {
        if (blurredView != null) {
            blurringView.setBlurredView(blurredView);
        }
    }
}
