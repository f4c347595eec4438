/*
 * Inflates a fixed layout into a frame and keeps references to four child views found in it: a
 * rest panel, a vigilance panel, a speed information panel and an alert/community panel. Every
 * constructor runs the same setup. The getters hand out those references so other code can update
 * the child views directly rather than through this container.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.view.AlertAndCommunityView;
import com.garvetor.android.navigation.ui.common.view.SpeedInformationView;

public class RestVigilanceContainerView extends FrameLayout {
    private RestView restView;
    private VigilanceView vigilanceView;
    private SpeedInformationView speedInformationView;
    private AlertAndCommunityView alertAndCommunityView;

    public RestVigilanceContainerView(Context context) {
        super(context);
        init();
    }

    public RestVigilanceContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RestVigilanceContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come first because the findViewById lookups search the children it attaches
     * to this frame. The references are captured once here and never reassigned.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.res_vigilance_container_view, this, true);
        restView = (RestView) findViewById(R.id.rest_view);
        vigilanceView = (VigilanceView) findViewById(R.id.vigilance_view);
        speedInformationView = (SpeedInformationView) findViewById(R.id.speed_information_view);
        alertAndCommunityView = (AlertAndCommunityView) findViewById(R.id.alert_and_community_view);
    }

    public RestView getRestView() {
        return restView;
    }

    public VigilanceView getVigilanceView() {
        return vigilanceView;
    }

    public SpeedInformationView getSpeedInformationView() {
        return speedInformationView;
    }

    public AlertAndCommunityView getAlertAndCommunityView() {
        return alertAndCommunityView;
    }
}
