/*
 * Wraps the map operations of the home screen behind calls that take only the activity. Most
 * methods look up the fragment registered under the "mapFrag" tag and do nothing, or return false
 * or null, when that fragment or its map is absent. initMapControls wires the zoom, navigation,
 * itinerary and location buttons. The location checkbox drives toggleTrackingAndOrientationMode,
 * which saves the tracking preference that getDisplayConf later reads back into a MapDisplayConf
 * snapshot of the visible controls. The class keeps no state of its own.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.poi.business.MapAnnotationUtils;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class MapFacadeWindow {

    /**
     * Skips all wiring when no fragment is found. A single ItineraryWindowLifeCycle is shared by
     * the navigation and itinerary click listeners.
     */
    public void initMapControls(final FragmentActivity activity){

        final MapFrag mapFrag = getMapFrag(activity);

        final ItineraryWindowLifeCycle itineraryWindowLifeCycle = new ItineraryWindowLifeCycle();

        if(mapFrag != null){

            setZoomBtnState(activity);

            if(mapFrag.rlZoomIn != null) {
                // The map field is read when the button is tapped, not when the listener is
                // attached, so a tap does nothing only while the map is still null at that moment.
                mapFrag.rlZoomIn.setOnClickListener((View.OnClickListener) view -> {
                    if (mapFrag.map != null) {
                        mapFrag.map.zoomIn();
                    }
                });
            }

            if(mapFrag.rlZoomOut != null) {
                mapFrag.rlZoomOut.setOnClickListener((View.OnClickListener) view -> {
                    if (mapFrag.map != null) {
                        mapFrag.map.zoomOut();
                    }
                });
            }

            mapFrag.navigateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabling the button before launching keeps a second tap from starting
                    // navigation twice. This class never re-enables it.
                    mapFrag.navigateTo.setEnabled(false);

                    itineraryWindowLifeCycle.launchNavigation(activity);

                }
            });

            mapFrag.rlFromAddressToIti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itineraryWindowLifeCycle.showItineraryLastSearchLocation(activity);
                }
            });

            // The checkbox starts checked only when the saved follow preference is on and the map
            // reports GPS enabled. Because setChecked runs before configureTrackingListener
            // attaches the change listener, this initial state neither counts a statistic nor
            // toggles tracking.
            mapFrag.myLocation.setChecked(PreferencesManager.isTrackingModeFollowActivated(activity) && isGPSEnable(activity));

            configureTrackingListener(activity, mapFrag);

        }

    }

    /**
     * Needs a non-null fragment whose rlMyLocation and myLocation views exist, since both are
     * dereferenced without checks.
     */
    public void configureTrackingListener(final FragmentActivity activity, final MapFrag mapFrag) {

        mapFrag.rlMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the surrounding layout are forwarded to the checkbox, so performClick
                // flips it and fires the change listener below.
                mapFrag.myLocation.performClick();
            }
        });

        mapFrag.myLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                VMMStatisticsHelper.trackingClicked();

                // The isChecked argument is ignored here because the toggle method reads the
                // checkbox state again through a fresh fragment lookup.
                toggleTrackingAndOrientationMode(activity);


            }
        });

    }

    /**
     * Enables zoom-out only while the rounded zoom is above ZOOM_MIN, and zoom-in only while it is
     * below ZOOM_MAX. For example, if ZOOM_MIN were 3, a zoom of 3.4 rounds to 3 and disables
     * zoom-out, while 3.5 rounds to 4 and keeps it enabled.
     */
    public void setZoomBtnState(final FragmentActivity activity){

        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null){

            MLog.i("MapFacadeWindow", "Zoom Level : "+mapFrag.map.getZoom());

            if(mapFrag.zoomOut != null) {
                MLog.i("MapFacadeWindow", "setZoomBtnState zoomOut : "+(mapFrag.map.getZoom())+" MapFrag.ZOOM_MIN : "+MapFrag.ZOOM_MIN);
                mapFrag.zoomOut.setEnabled(Math.round(mapFrag.map.getZoom()) > MapFrag.ZOOM_MIN);
            }
            if(mapFrag.zoomIn != null) {
                MLog.i("MapFacadeWindow", "setZoomBtnState zoomIn : "+(mapFrag.map.getZoom())+" MapFrag.ZOOM_MAX : "+MapFrag.ZOOM_MAX);
                mapFrag.zoomIn.setEnabled(Math.round(mapFrag.map.getZoom()) < MapFrag.ZOOM_MAX);
            }
        }
    }

    /**
     * A checked box asks the fragment to check GPS status; an unchecked one disables tracking. The
     * preference then stores the checkbox state whatever the GPS check does.
     */
    public void toggleTrackingAndOrientationMode(final FragmentActivity activity){

        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null){

            boolean isChecked = mapFrag.myLocation.isChecked();

            if(isChecked) {
                mapFrag.checkGPSStatusForTrackingButton();
            }
            else {
                mapFrag.disableTracking();
            }

            // Save preferences about the tracking
            PreferencesManager.setTrackingModeFollowActivated(activity,isChecked);

            MLog.i("MFW", "TrackingModeFollowActivated : "+isChecked);
        }
    }

    /**
     * Returns false when the fragment or its map is missing, so callers cannot tell a missing map
     * apart from GPS being off.
     */
    public boolean isGPSEnable(final FragmentActivity activity){
        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null) {
            return mapFrag.map.isGpsEnabled();
        }
        return false;
    }

    /**
     * A null zoom is ignored. Otherwise the value unboxes to a float and is passed with a null
     * position, so the map keeps its current center.
     */
    public void moveTo (final FragmentActivity activity, Integer zoomLevel){
        if(zoomLevel != null) {
            moveTo(activity, null, zoomLevel);
        }
    }

    public void moveTo (final FragmentActivity activity, LatLng latLng, float zoomLevel){

        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null) {
            // A null position becomes the current map center, which turns the call into a
            // zoom-only change.
            if(null == latLng) {
                latLng = mapFrag.map.getCenterCoordinates();
            }

            mapFrag.map.moveTo(latLng, zoomLevel);
        }
    }

    /**
     * Keeps the current zoom by passing map.getZoom() to the position-and-zoom overload.
     */
    public void moveTo (final FragmentActivity activity, LatLng latLng){

        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null) {
             moveTo(activity, latLng, mapFrag.map.getZoom());
        }
    }

    public void displayMarkers(final FragmentActivity activity, List<MapAnnotationMarker> markersToDisplay){
        MapFrag mapFrag = getMapFrag(activity);

        // A null or empty list does nothing.
        if(mapFrag != null && mapFrag.map != null && markersToDisplay != null  && markersToDisplay.size() > 0) {
            //Display all the markers to display
            for (MapAnnotationMarker markerToDisplay : markersToDisplay) {
                // Each marker is added on its own, so an exception on one is logged and the
                // remaining markers are still added.
                try {
                    mapFrag.map.addMarker(markerToDisplay);
                }catch (java.lang.Exception e){

                    MLog.i("mapFrag", "display markers crash");

                }
            }
        }
    }

    /**
     * Itineraries are cleared first, which also drops the itinerary info and itinerary-type
     * markers. Every remaining marker is then removed.
     */
    public void clearMap(final FragmentActivity activity){
        clearItineraries(activity);

        clearMarkers(activity);
    }

    public void clearItineraries(final FragmentActivity activity){
        // The itinerary info is reset even when the map is absent, since setItinerariesInfos needs
        // only the fragment.
        setItinerariesInfos(activity, null);
        MapFrag mapFrag = getMapFrag(activity);
        if(mapFrag != null && mapFrag.map != null) {
            mapFrag.map.removeAllPolylines();
            // Only markers of type ITINERARY_MARKER are picked from the map's current markers, so
            // other markers stay.
            clearMarkers(activity, MapAnnotationUtils.getMarkerAnnotationsByType(mapFrag.map.getAllMarkers(), PoiMarkerType.ITINERARY_MARKER));
        }
    }

    private void clearMarkers(final FragmentActivity activity){
        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null) {

            //Remove all old markers
            mapFrag.map.removeAllMarkers();
        }
    }

    /**
     * The list must not be null while the map exists, because it is iterated without a check. A
     * failing removal is logged and the loop continues.
     */
    public void clearMarkers(final FragmentActivity activity, List<MapAnnotationMarker> markersToRemove){
        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null && mapFrag.map != null) {
            for(MapAnnotationMarker marker : markersToRemove){
                try {
                    mapFrag.map.removeMarker(marker);
                }catch (java.lang.Exception e){
                    MLog.i("mapFrag", "Crash clearMarkers");
                }
            }
        }
    }

    /**
     * Returns null only when no fragment exists. Otherwise it starts from a fresh conf, and any
     * field whose view is null keeps the default of MapDisplayConf.
     */
    public MapDisplayConf getDisplayConf(final FragmentActivity activity){

        MapDisplayConf mapDisplayConf = new MapDisplayConf();

        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag == null){
            mapDisplayConf = null;
        }else{

            if(mapFrag.searchRequestManager != null){
                mapDisplayConf.setSearchAddressLocation(mapFrag.searchRequestManager.getSearchAddressLocation());
            }

            // Follow the localisation mode required by the user
            mapDisplayConf.setTrackingMode(PreferencesManager.isTrackingModeFollowActivated(activity)
                    ? LocationTrackingMode.FOLLOW : LocationTrackingMode.NONE);

            if (mapFrag.controlsContainer != null) {
                mapDisplayConf.setControlsDisplayed(mapFrag.controlsContainer.getVisibility() == View.VISIBLE);
            }

            mapDisplayConf.setItinerariesInfos(mapFrag.itinerariesInfos);

            // Snapshots taken here never ask to recenter on a focused item.
            mapDisplayConf.setCenterOnFocusedOne(false);

            if (mapFrag.rlNavigateTo != null) {
                mapDisplayConf.setNavigateToVisible(mapFrag.rlNavigateTo.getVisibility() == View.VISIBLE);
            }

            MapDisplayConf lastMapDisplay = ScreenHistory.getScreenHistory(activity.getApplicationContext()).getLastMapDisplayConf();

            // Copies the refresh flag from the last map conf in screen history, or uses true when
            // there is none.
            mapDisplayConf.setRefreshItineraries(lastMapDisplay != null ? lastMapDisplay.shouldRefreshItineraries() : true);

            View fullScreenView = mapFrag.getFullscreenActionView();
            if (fullScreenView != null) {
                mapDisplayConf.setFullScreenToVisible(fullScreenView.getVisibility() == View.VISIBLE);
            }

            if (mapFrag.currentMapType != null) {
                mapDisplayConf.setMapType(mapFrag.currentMapType.getValue());
            }

            if (mapFrag.rlLaunchRoaming != null) {
                mapDisplayConf.setLaunchRoamingToVisible(mapFrag.rlLaunchRoaming.getVisibility() == View.VISIBLE);
            }

            // Besides filling the conf, the hidden case also clears the fragment's
            // fromAddressToDuration, so a later snapshot cannot carry a duration for a bar that is
            // no longer shown.
            if (mapFrag.rlFromAddressToIti != null && mapFrag.rlFromAddressToIti.getVisibility() == View.VISIBLE) {
                mapDisplayConf.setItiFromAddressToVisible(mapFrag.rlFromAddressToIti.getVisibility() == View.VISIBLE ? true : false);
                mapDisplayConf.setDuration(mapFrag.fromAddressToDuration);
            } else {
                mapDisplayConf.setItiFromAddressToVisible(false);
                mapFrag.fromAddressToDuration = null;
                mapDisplayConf.setDuration(null);
            }
        }

        return mapDisplayConf;

    }

    /**
     * Returns null for a null activity or when no fragment has the "mapFrag" tag. The cast assumes
     * that whatever is under that tag is a MapFrag.
     */
    public MapFrag getMapFrag(final FragmentActivity activity){

        MapFrag mapFrag = null;

        if(activity != null) {
            mapFrag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
        }

        return mapFrag;
    }

    /**
     * A null value clears the itinerary info. The call is ignored when no fragment exists.
     */
    public void setItinerariesInfos(FragmentActivity activity, ItinerariesInfos itineraryInfos){


        MapFrag mapFrag = getMapFrag(activity);

        if(mapFrag != null){
            mapFrag.itinerariesInfos = itineraryInfos;
        }

    }

}
