/*
 * Looks up the roaming overlay view in the activity, passes it the conf and returns that view as
 * the display every time. Visibility is not handled here: a conf of another type, or null, is
 * passed on as null rather than hiding anything. The view must exist in the current layout,
 * because it is used without a null check.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoamingViewConf;
import com.telsavel.android.viamichelinmobile.roaming.ui.RoamingOverMapView;

/**
 * Builder for the {@link RoamingViewConf}
 */
public class RoamingViewBuilder implements DisplayBuilder {

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {

        final RoamingViewConf roamingViewConf;
        if (conf instanceof RoamingViewConf) {
            roamingViewConf = (RoamingViewConf) conf;
        } else {
            roamingViewConf = null;
        }

        RoamingOverMapView roamingOverMapView = (RoamingOverMapView) activity.findViewById(R.id.roamingOverMap);
        // The view receives null for a missing or foreign conf and decides for itself what that
        // means.
        roamingOverMapView.loadDisplayConf(roamingViewConf);
        return roamingOverMapView;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return RoamingViewConf.class;
    }
}
