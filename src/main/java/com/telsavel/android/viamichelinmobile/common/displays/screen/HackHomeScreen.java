/*
 * Home screen variant that pins its toolbar, drawer and menu confs. reset clears everything, then
 * puts back the default toolbar and drawer through the parent's addConf. Any later addConf with a
 * ToolBarConf or DrawerConf is dropped, and each setMenuConf call installs a fresh default menu in
 * place of the one given.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class HackHomeScreen extends HomeScreen {

    @Override
    public void reset() {
        super.reset();
        // super.addConf bypasses the filter below, which would otherwise drop these two confs.
        super.addConf(createToolBarConf());
        super.addConf(new DrawerConf(true));
    }

    @Override
    public void addConf(final IDisplayConf conf) {
        if (refuseOverrideOfOurConf(conf)) {
            return;
        }
        super.addConf(conf);
    }

    private boolean refuseOverrideOfOurConf(final IDisplayConf conf) {
        return conf instanceof ToolBarConf || conf instanceof DrawerConf;
    }

    @Override
    public void setMenuConf(final MenuConf menuConf) {
        alwaysUseOurConf();
    }

    private void alwaysUseOurConf() {
        super.setMenuConf(createMenuConf());
    }
}
