/*
 * Holds a screen's display confs, at most one per concrete class, plus a separate menu conf.
 * Callers fetch a conf by its class or list the classes present.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainMapScreen {

    private MenuConf menuConf;
    private Map<Class<? extends IDisplayConf>, IDisplayConf> mapConfs;

    public MainMapScreen(){
        mapConfs = new HashMap<>();
    }

    public void addConf(final IDisplayConf conf){
        if(conf!=null){
            // Confs are keyed by runtime class, so a second conf of the same class replaces the
            // first. A null conf is ignored.
            mapConfs.put(conf.getClass(),conf);
        }
    }

    public <T extends IDisplayConf> T getConf(final Class<T> displayId) {
        // Returns null when no conf was stored under that exact class; a subclass instance is
        // found only under its own class.
        return displayId.cast(mapConfs.get(displayId));
    }

    /**
     * @return the classes of the confs that the screen holds
     */
    public Set<Class<? extends IDisplayConf>> getAllClassConf() {
        // This is the map's live key set, so a later addConf or reset changes what the caller
        // already holds.
        return mapConfs.keySet();
    }

    public MenuConf getMenuConf(){
        return menuConf;
    }

    public void setMenuConf(final MenuConf menuConf) {
        this.menuConf = menuConf;
    }

    public void reset(){
        mapConfs.clear();
        menuConf = null;
    }

    @Override
    public String toString() {
        return "MainMapScreen{" +
               "menuConf=" + menuConf +
               ", mapConfs=" + mapConfs +
               '}';
    }
}
