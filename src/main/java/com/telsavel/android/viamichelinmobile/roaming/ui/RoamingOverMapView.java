/*
 * Adapts the roaming map overlay view to the display-configuration interface, so its visibility
 * can be saved as a RoamingViewConf and later restored from one, while snapshot updates go
 * straight to the parent view.
 */
package com.telsavel.android.viamichelinmobile.roaming.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoamingViewConf;

public class RoamingOverMapView extends com.garvetor.android.navigation.ui.roaming.RoamingOverMapView implements IDisplay {


    public RoamingOverMapView(Context context) {
        super(context);
    }

    public RoamingOverMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoamingOverMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RoamingViewConf getDisplayConf() {
        // Only the VISIBLE state is captured, so both GONE and INVISIBLE are saved as not visible.
        return new RoamingViewConf(getVisibility() == VISIBLE);
    }

    @Override
    public void loadDisplayConf(IDisplayConf displayConf) {
        // Any configuration that is not a RoamingViewConf, null included, is treated as hidden and
        // takes the else branch.
        RoamingViewConf roamingViewConf = (displayConf instanceof RoamingViewConf) ? (((RoamingViewConf) displayConf)) : null;
        if (roamingViewConf != null && roamingViewConf.isVisible()) {
            setVisibility(VISIBLE);
            showTouchZone();
        } else {
            hideTouchZone();
            // Hiding uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updateWithSnapshot(Snapshot snapshot) {
        super.updateWithSnapshot(snapshot);
    }
}
