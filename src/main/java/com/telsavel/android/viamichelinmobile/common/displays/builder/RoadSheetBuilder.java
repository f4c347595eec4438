/*
 * Uses the detailed itinerary view that MapActivity already holds instead of creating one. A
 * visible RoadSheetConf is loaded into it; otherwise the view is hidden. The activity passed in
 * must be a MapActivity, because it is cast unconditionally. The result is the view only when a
 * conf was loaded into it; hiding it, or finding no view, returns null.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoadSheetConf;
import com.telsavel.android.viamichelinmobile.summary.ui.DetailedItineraryView;

public class RoadSheetBuilder implements DisplayBuilder {

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        DetailedItineraryView roadSheetView = null;
        final RoadSheetConf roadSheetConf;

        if (conf instanceof RoadSheetConf) {
            roadSheetConf = (RoadSheetConf) conf;
        } else {
            roadSheetConf = null;
        }
        roadSheetView = ((MapActivity) activity).getRoadSheetView();

        if(roadSheetView != null) {
            if (roadSheetConf != null && roadSheetConf.isVisible()) {
                roadSheetView.loadDisplayConf(roadSheetConf);
            } else {
                roadSheetView.setVisibility(View.GONE);
                // Setting the reference to null after hiding means the hidden view counts as no
                // display for the caller.
                roadSheetView = null;
            }
        }

        return roadSheetView;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return RoadSheetConf.class;
    }

}
