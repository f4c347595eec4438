/*
 * Holds the visibility of the whole menu and of each of its buttons. Every button flag starts
 * false, while the menu itself starts visible. buildFromMenu copies four of these flags from an
 * Android Menu through MenuBuilder lookups, and the other button flags are set only through their
 * setters.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import android.view.Menu;

import com.telsavel.android.viamichelinmobile.common.displays.builder.MenuBuilder;

public class MenuConf extends AbstractBaseConf {

    /**
     * Each button flag is a Boolean object, so a setter can store null and the matching getter
     * returns it.
     */
    private Boolean isBtnSearchVisible = Boolean.FALSE;
    private Boolean isBtnMapVisible = Boolean.FALSE;
    private Boolean isBtnBlockSleepVisible = Boolean.FALSE;
    private Boolean isBtnVocalMenuVisible = Boolean.FALSE;
    private Boolean isBtnCloseVisible = Boolean.FALSE;
    private Boolean isBtnRoadSheetVisible = Boolean.FALSE;
    private Boolean isBtnItiFormVisible = Boolean.FALSE;
    private Boolean isBtnMapStyleVisible = Boolean.FALSE;

    public MenuConf() {
        setIsVisible(true);
    }

    /**
     * With a null menu, every button flag stays false. Otherwise the four copies run in order
     * inside one try, and any exception stops the rest and is swallowed. For example, if the vocal
     * lookup throws, search and map keep the values copied from the menu while vocal and close
     * stay false. A conf is always returned, never null.
     */
    public static MenuConf buildFromMenu(Menu canonicalMenu) {
        MenuConf menuConf = new MenuConf();
        if (canonicalMenu != null) {
            try {
                menuConf.setBtnSearchVisible(MenuBuilder.getMenuSearch(canonicalMenu).isVisible());
                menuConf.setIsBtnMapVisible(MenuBuilder.getMenuMap(canonicalMenu).isVisible());
                menuConf.setIsBtnVocalMenuVisible(MenuBuilder.getMenuVocal(canonicalMenu).isVisible());
                menuConf.setIsBtnCloseVisible(MenuBuilder.getMenuClose(canonicalMenu).isVisible());
            } catch (Exception e) {

            }
        }
        return menuConf;
    }

    public Boolean isBtnSearchVisible() {
        return isBtnSearchVisible;
    }

    public void setBtnSearchVisible(Boolean isBtnSearchVisible) {
        this.isBtnSearchVisible = isBtnSearchVisible;
    }

    public Boolean isBtnMapVisible() {
        return isBtnMapVisible;
    }

    public void setIsBtnMapVisible(Boolean pIsBtnMapVisible) {
        this.isBtnMapVisible = pIsBtnMapVisible;
    }

    public void setIsBtnBlockSleepVisible(Boolean pIsBtnBlockSleepVisible) {
        this.isBtnBlockSleepVisible = pIsBtnBlockSleepVisible;
    }

    public void setBtnRoadSheetVisible(Boolean isBtnRoadSheetVisible) {
        this.isBtnRoadSheetVisible = isBtnRoadSheetVisible;
    }

    public void setBtnItiFormVisible(Boolean isBtnItiFormVisible) {
        this.isBtnItiFormVisible = isBtnItiFormVisible;
    }

    public void setIsBtnMapStyleVisible(Boolean pIsBtnMapStyleVisible) {
        this.isBtnMapStyleVisible = pIsBtnMapStyleVisible;
    }

    public Boolean isBtnVocalMenuVisible() {
        return isBtnVocalMenuVisible;
    }

    public void setIsBtnVocalMenuVisible(Boolean pIsBtnVocalMenuVisible) {
        this.isBtnVocalMenuVisible = pIsBtnVocalMenuVisible;
    }

    public Boolean isBtnCloseVisible() {
        return isBtnCloseVisible;
    }

    public void setIsBtnCloseVisible(Boolean pIsBtnCloseVisible) {
        this.isBtnCloseVisible = pIsBtnCloseVisible;
    }

    /**
     * Lists the first four button flags only.
     */
    @Override
    public String toString() {
        return "MenuConf{" +
                "isBtnSearchVisible=" + isBtnSearchVisible +
                ", isBtnMapVisible=" + isBtnMapVisible +
                ", isBtnBlockSleepVisible=" + isBtnBlockSleepVisible +
                ", isBtnVocalMenuVisible=" + isBtnVocalMenuVisible +
                '}';
    }
}
