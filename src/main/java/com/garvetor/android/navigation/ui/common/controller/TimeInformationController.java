/*
 * Holds one view and forwards visibility changes to it; calls made before a view is set are
 * silently ignored.
 */
package com.garvetor.android.navigation.ui.common.controller;

import android.view.View;

public class TimeInformationController {

    private View timeInformationView;

    public void setTimeInformationView(View timeInformationView) {
        this.timeInformationView = timeInformationView;
    }

    public void setVisibility(int visibility) {
        if(timeInformationView != null) {
            timeInformationView.setVisibility(visibility);
        }
    }
}
