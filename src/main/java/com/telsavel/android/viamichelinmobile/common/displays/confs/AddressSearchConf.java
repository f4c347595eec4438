/*
 * Holds the settings of an address search screen: the query text, an int hint, whether the
 * current-location entry shows, the map centre as an Android Location, and whether voice
 * recognition is on. Each field is a plain read-write property with no checks, so a caller sets
 * what it needs and the screen reads it back.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import android.location.Location;

public class AddressSearchConf extends AbstractBaseConf {

    private String searchAddress;
    private int hint;
    /**
     * Defaults to true, so the current-location entry shows unless a caller turns it off.
     */
    private boolean currentLocationVisible = true;
    private Location mapCenterLocation;
    private boolean voiceReco = false;

    @Override
    public Boolean isVisible() {
        return super.isVisible();
    }

    public String getSearchAddress() {
        return searchAddress;
    }

    public void setSearchAddress(String searchAddress) {
        this.searchAddress = searchAddress;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public boolean isCurrentLocationVisible() {
        return currentLocationVisible;
    }

    public void setCurrentLocationVisible(boolean currentLocationVisible) {
        this.currentLocationVisible = currentLocationVisible;
    }

    public Location getMapCenterLocation() {
        return mapCenterLocation;
    }

    public void setMapCenterLocation(Location mapCenterLocation) {
        this.mapCenterLocation = mapCenterLocation;
    }

    public boolean getVoiceReco() {
        return voiceReco;
    }

    public void setVoiceReco(boolean voiceReco) {
        this.voiceReco = voiceReco;
    }
}
