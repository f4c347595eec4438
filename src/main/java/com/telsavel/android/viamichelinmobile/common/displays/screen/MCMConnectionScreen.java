/*
 * Configures the MCM connection screen. It makes the caller's connection conf visible and
 * registers it, adds a toolbar titled with the MCM string, passes a menu conf to setMenuConf with
 * every button it sets hidden, and adds a POI bar conf built with false.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

/**
 * ecran de connexion MCM
 */
public class MCMConnectionScreen extends MainMapScreen {

    public MCMConnectionScreen(final MCMConnectionConf connectionConf) {
        connectionConf.setIsVisible(true);
        addConf(connectionConf);

        final ToolBarConf toolBarConf = new ToolBarConf();
        toolBarConf.setResIdTitle(R.string.mcm);
        toolBarConf.setIsVisible(true);
        addConf(toolBarConf);

        //On desactive certains boutons dans le menu
        final MenuConf menuConf = new MenuConf();
        // Unlike the itinerary form screen, block-sleep is hidden here too, so all six buttons set
        // below end up hidden.
        menuConf.setIsBtnBlockSleepVisible(false);
        menuConf.setBtnSearchVisible(false);
        menuConf.setBtnRoadSheetVisible(false);
        menuConf.setIsBtnMapVisible(false);
        menuConf.setBtnItiFormVisible(false);
        menuConf.setIsBtnMapStyleVisible(false);
        setMenuConf(menuConf);

        // The POI bar conf is built with false, as on the road sheet screen where the POI infos
        // are not shown.
        addConf(new PoiBarConf(false));
    }
}
