package com.telsavel.android.viamichelinmobile.util;

import android.view.MenuItem;

/**
 * Class utile pour toute problématique avec les options de l'action bar
 * 
 */
public class ActionBarOptionsUtils {

    /**
     * set if an item is visible or not
     * 
     * @param item the targeted item
     * @param visible set the visibility
     * @see MenuItem
     */
    public static void setMenuItemVisible(MenuItem item, boolean visible) {
        // A null item is ignored, so callers can pass a menu lookup result without checking it
        // first.
        if (item != null) {
            item.setVisible(visible);
        }
    }
}
