/*
 * Builds the screen that displays itinerary summary results, picking the tablet or phone screen
 * class from a device check made on every call.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SummaryScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.SummaryTabletScreen;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class SummaryScreenFactory {

    /**
     * On tablets the summary screen also carries an itinerary form conf built from the same infos.
     * Phones get only the infos and the search location.
     */
    public static MainMapScreen createScreen(FragmentActivity ctx, ItinerariesInfos infos, MTPLocation searchAddressLocation){
        MainMapScreen result;
        if(TabletDetector.isTablet(ctx)){
            // Deriving the conf from the same infos object means the tablet's form and summary
            // start from one itinerary result.
            ItineraryFormConf itineraryFormConf = ItineraryFormConf.createItineraryFormConf(ctx, infos);
            result = new SummaryTabletScreen(infos, searchAddressLocation, itineraryFormConf);
        }else{
            result = new SummaryScreen(infos, searchAddressLocation);
        }
        // Both branches assign a newly built screen, so the result is never null; its runtime type
        // is SummaryTabletScreen or SummaryScreen.
        return result;
    }

}
