/*
 * Chooses which MainMapScreen shows a list of road sheets, depending on whether the activity runs
 * on a tablet. Both variants receive the same itineraries info and road sheets. The tablet variant
 * also receives an itinerary form configuration built from that info.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.RoadSheetScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.RoadSheetTabletScreen;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class RoadSheetFactory {

    public static MainMapScreen createScreen(FragmentActivity ctx, ItinerariesInfos infos, List<RoadSheet> roadSheets){
        MainMapScreen result;
        if(TabletDetector.isTablet(ctx)){
            // Only the tablet screen takes a form conf, and it is built from the activity and the
            // same infos passed to the screen.
            ItineraryFormConf itineraryFormConf = ItineraryFormConf.createItineraryFormConf(ctx, infos);
            result = new RoadSheetTabletScreen(infos, roadSheets, itineraryFormConf);
        }else{
            result = new RoadSheetScreen(infos, roadSheets);
        }
        return result;
    }

}
