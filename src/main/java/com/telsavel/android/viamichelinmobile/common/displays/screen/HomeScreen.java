package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.BottomSheetConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class HomeScreen extends MainMapScreen {

    public HomeScreen(){
        // The map, toolbar, menu and drawer go through super, so a subclass override of addConf or
        // setMenuConf cannot drop them here. The last two calls do pass through such overrides.
        super.addConf(new MapDisplayConf());
        super.addConf(createToolBarConf());
        super.setMenuConf(createMenuConf());
        super.addConf(new DrawerConf(true));
        addConf(new CopyrightConf());
        addConf(new BottomSheetConf(false));
    }

    protected ToolBarConf createToolBarConf() {
        final ToolBarConf toolBarConf = new ToolBarConf();
        toolBarConf.setResIdTitle(R.string.app_name);
        toolBarConf.setIsSearchVisible(Boolean.FALSE);
        return toolBarConf;
    }

    protected MenuConf createMenuConf() {
        final MenuConf menuConf = new MenuConf();
        menuConf.setBtnSearchVisible(true);
        menuConf.setIsBtnBlockSleepVisible(true);
        return menuConf;
    }
}
