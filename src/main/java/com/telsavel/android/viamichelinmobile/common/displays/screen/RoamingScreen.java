/*
 * Configures the roaming screen, where the map follows the user with no itinerary. It hides the
 * toolbar, adds a drawer conf and a sliding navigation conf both built with false, adds a POI bar
 * conf built with false, and adds a roaming view conf built with true. The map conf is prepared in
 * addMapConf and added first.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoamingViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SlidingNavigationConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class RoamingScreen extends MainMapScreen {

    public RoamingScreen() {
        final ToolBarConf toolbarConf = new ToolBarConf();
        // The toolbar conf is still registered, but marked invisible.
        toolbarConf.setIsVisible(false);
        // The drawer conf is built with false here, while the guidance screen builds it with true.
        final DrawerConf drawerConf = new DrawerConf(false);

        addMapConf();
        addConf(new SlidingNavigationConf(false, false));
        addConf(toolbarConf);
        addConf(drawerConf);
        addConf(new PoiBarConf(false));

        final RoamingViewConf roamingViewConf = new RoamingViewConf(true);
        addConf(roamingViewConf);
    }

    /**
     * Map conf with FOLLOW tracking and no itinerary data, so the map centres on the user's
     * position; controls and the roaming button are hidden.
     */
    private void addMapConf() {
        final MapDisplayConf mapDisplayConf = new MapDisplayConf();
        mapDisplayConf.setIsVisible(true);
        mapDisplayConf.setTrackingMode(LocationTrackingMode.FOLLOW);
        mapDisplayConf.setCenterOnFocusedOne(false);
        mapDisplayConf.setControlsDisplayed(false);
        mapDisplayConf.setLaunchRoamingToVisible(Boolean.FALSE);
        addConf(mapDisplayConf);
    }
}
