/*
 * Sets which action bar items are visible from a MenuConf, with a fallback for the home screen.
 * Given a menu, it applies the conf item by item, except that on a HomeScreen with every item
 * hidden it only shows search. Without a menu, it asks the activity to recreate its options menu.
 * The activity is held weakly, so the builder does not keep it alive.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.HomeScreen;

import java.lang.ref.WeakReference;

public class MenuBuilder {
    private ScreenHistory screenHistory;
    private WeakReference<Activity> activityWeakReference;

    public MenuBuilder(ScreenHistory screenHistory, Activity activityWeakReference) {
        this.screenHistory = screenHistory;
        this.activityWeakReference = new WeakReference<>(activityWeakReference);
    }

    public static MenuItem getMenuClose(Menu actionBarMenu) {
        return actionBarMenu.findItem(R.id.map_menu_close);
    }

    public static MenuItem getMenuVocal(Menu actionBarMenu) {
        return actionBarMenu.findItem(R.id.nav_menu_vocal);
    }

    public static MenuItem getMenuMap(Menu actionBarMenu) {
        return actionBarMenu.findItem(R.id.map_menu_map);
    }

    public static MenuItem getMenuSearch(Menu actionBarMenu) {
        return actionBarMenu.findItem(R.id.map_menu_search);
    }

    public void build(Menu actionBarMenu, MenuConf conf) {
        // A null conf becomes a default MenuConf, so callers may pass null.
        if (conf == null) conf = new MenuConf();
        if (actionBarMenu != null) {
            // Menus that lack the search item are left unchanged.
            if (actionBarMenu.findItem(R.id.map_menu_search) == null) return;
            // setDefaultMenu only turns search on, so the other items keep whatever visibility
            // they already had.
            if (isAllMenuItemInvisible(conf) && screenHistory.getCurrentScreen() instanceof HomeScreen) {
                setDefaultMenu(actionBarMenu);
            } else {
                setVisibiliteOfMenuItemWithConf(actionBarMenu, conf);
            }
        } else {
            if (activityWeakReference.get() != null)
                activityWeakReference.get().invalidateOptionsMenu();
        }
    }

    private boolean isAllMenuItemInvisible(MenuConf conf) {
        return !(conf.isBtnSearchVisible() || conf.isBtnMapVisible() || conf.isBtnVocalMenuVisible() || conf.isBtnCloseVisible() || conf.isBtnVocalMenuVisible());
    }

    private void setVisibiliteOfMenuItemWithConf(Menu actionBarMenu, MenuConf conf) {
        // findItem returns null for an absent item, so each of these four ids must exist in the
        // menu.
        getMenuSearch(actionBarMenu).setVisible(conf.isBtnSearchVisible());
        getMenuMap(actionBarMenu).setVisible(conf.isBtnMapVisible());
        getMenuVocal(actionBarMenu).setVisible(conf.isBtnVocalMenuVisible());
        getMenuClose(actionBarMenu).setVisible(conf.isBtnCloseVisible());
    }

    private void setDefaultMenu(Menu actionBarMenu) {
        getMenuSearch(actionBarMenu).setVisible(true);
    }
}
