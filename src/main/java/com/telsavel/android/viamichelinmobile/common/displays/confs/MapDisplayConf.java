/*
 * Gathers the map view's settings for one display: zoom, location tracking mode, controls, camera
 * centring and animation, guidance and day modes, itinerary data and refresh, map type, and
 * several button flags. The object starts visible with the defaults set below, and each setter
 * stores its argument as given with no check. Most flags are Boolean objects, so a setter can
 * store null, and a caller that unboxes the getter's result would then throw NullPointerException.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import com.telsavel.android.viamichelinmobile.common.BearingTrackingMode;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class MapDisplayConf extends AbstractBaseConf {

    /**
     * Null means no zoom level was set. It has no getter and appears only in toString.
     */
    private Integer zoomLevel;
    /**
     * Defaults to NONE, so there is no location tracking until a caller sets a mode.
     */
    private LocationTrackingMode trackingMode = LocationTrackingMode.NONE;
    private Boolean controlsDisplayed = Boolean.TRUE;
    private Boolean centerOnFocusedOne = Boolean.TRUE;
    /**
     * Public with no accessor, so other code reads and writes it directly; defaults to true.
     */
    public boolean moveCamera = true;
    private Boolean animateCameraPosition = Boolean.FALSE;
    private Boolean guidanceMode = Boolean.FALSE;

    /**
     * A primitive initialised from Boolean.TRUE by unboxing, so unlike most flags here it can
     * never hold null.
     */
    private boolean homeTrackingButtonDisplayed = Boolean.TRUE;

    private Boolean dayMode = Boolean.TRUE;
    private Boolean exceptDeparture = Boolean.FALSE;
    private Boolean moveToLocation = Boolean.FALSE;
    private Boolean refreshItineraries = Boolean.TRUE;
    private String duration;
    private Boolean launchRoamingToVisible = Boolean.TRUE;
    private Boolean fullScreenToVisible = Boolean.FALSE;
    /**
     * Stays null until setMapType is called.
     */
    private String mapType = null;
    private ItinerariesInfos itinerariesInfos;

    public MapDisplayConf() {
        setIsVisible(Boolean.TRUE);
    }

    public void setZoomLevel(Integer acquireZoomLevel) {
        this.zoomLevel = acquireZoomLevel;
    }

    public LocationTrackingMode getTrackingMode() {
        return trackingMode;
    }

    public void setTrackingMode(LocationTrackingMode trackingMode) {
        this.trackingMode = trackingMode;
    }

    public Boolean controlsDisplayed() {
        return controlsDisplayed;
    }

    public void setControlsDisplayed(Boolean stickButtonDisplayed) {
        this.controlsDisplayed = stickButtonDisplayed;
    }

    public ItinerariesInfos getItinerariesInfos() {
        return itinerariesInfos;
    }

    public void setItinerariesInfos(ItinerariesInfos itinerariesInfos) {
        this.itinerariesInfos = itinerariesInfos;
    }

    public Boolean isCenterOnFocusedOne() {
        return this.centerOnFocusedOne;
    }

    public void setCenterOnFocusedOne(Boolean shouldCenterOnFocusedOne) {
        centerOnFocusedOne = shouldCenterOnFocusedOne;
    }

    public Boolean shouldRefreshItineraries() {
        return refreshItineraries;
    }

    public void setRefreshItineraries(Boolean refreshItineraries) {
        this.refreshItineraries = refreshItineraries;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public Boolean shouldAnimateCameraPosition() {
        return animateCameraPosition;
    }

    public void setAnimateCameraPosition(Boolean shouldAnimateCameraPosition) {
        animateCameraPosition = shouldAnimateCameraPosition;
    }

    public Boolean isGuidanceMode() {
        return guidanceMode;
    }

    /**
     * Takes a primitive, so this path always stores a non-null value in the Boolean field.
     */
    public void setGuidanceMode(boolean inGuidanceMode) {
        guidanceMode = inGuidanceMode;
    }

    public boolean isHomeTrackingButtonDisplayed() {
        return homeTrackingButtonDisplayed;
    }

    public void setHomeTrackingButtonDisplayed(boolean homeTrackingButtonDisplayed) {
        this.homeTrackingButtonDisplayed = homeTrackingButtonDisplayed;
    }

    public Boolean getDayMode() {
        return dayMode;
    }

    public void setDayMode(Boolean dayMode) {
        this.dayMode = dayMode;
    }

    public void setExceptDeparture(Boolean exceptDeparture) {
        this.exceptDeparture = exceptDeparture;
    }

    /**
     * The travel time shown with a searched address; null for none.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLaunchRoamingToVisible(Boolean launchRoamingToVisible) {
        this.launchRoamingToVisible = launchRoamingToVisible;
    }

    /**
     * Whether the tablet's full-screen switch shows; hidden unless a screen shows it.
     */
    public Boolean getFullScreenToVisible() {
        return fullScreenToVisible;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null. Only the fields named here
        // appear.
        return "MapDisplayConf{" +
                "zoomLevel=" + zoomLevel +
                ", trackingMode=" + trackingMode +
                ", controlsDisplayed=" + controlsDisplayed +
                ", centerOnFocusedOne=" + centerOnFocusedOne +
                ", moveToLocation=" + moveToLocation +
                ", itinerariesInfos=" + itinerariesInfos +
                ", refreshItineraries=" + refreshItineraries +
                ", mapType='" + mapType +
                ", dayMode=" + dayMode +
                ", exceptDeparture=" + exceptDeparture +
                '}';
    }

    public void setBearingTrackingMode(BearingTrackingMode bearingTrackingMode) {

    }

    public void setTilt(float tilt) {

    }
}
