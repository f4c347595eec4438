package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.HomeWorkMenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class MenuHomeWorkScreen extends MainMapScreen {

    public MenuHomeWorkScreen() {
        super.addConf(createToolBarConf());
        super.setMenuConf(createMenuConf());
        super.addConf(new DrawerConf(false));
        addConf(new CopyrightConf());
        addConf(new HomeWorkMenuConf());
    }

    /**
     * The constructor calls this protected factory, so a subclass override runs before that
     * subclass's own fields are initialized.
     */
    protected ToolBarConf createToolBarConf() {
        final ToolBarConf toolBarConf = new ToolBarConf();
        toolBarConf.setResIdTitle(R.string.menu_home_work);
        toolBarConf.shouldHideOnScroll(false);
        toolBarConf.setIsVisible(Boolean.TRUE);
        toolBarConf.setIsSearchVisible(Boolean.FALSE);
        return toolBarConf;
    }

    protected MenuConf createMenuConf() {
        final MenuConf menuConf = new MenuConf();
        menuConf.setIsBtnBlockSleepVisible(true);
        menuConf.setBtnSearchVisible(false);
        menuConf.setIsBtnMapVisible(false);
        return menuConf;
    }
}
