/*
 * Fragment lifecycle that drives the POI bottom panel from map gestures and bus events. On resume
 * it finds the panel view, registers as marker, click and long-click listener on the MapFrag's map
 * once per map instance, and registers on the UI bus. On pause it unregisters and cancels any
 * pending detail request. Tapping a non-group marker shows the panel with marker info, and
 * parcel-wrapped MPMPoiArea data also triggers a detail request; onSuccess fills the panel with
 * the result. A map tap hides the panel, long taps show an address on some screens, and bus events
 * launch itineraries, open web links and refresh the destination.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.poi.vm.mpm.common.business.MPMDetailsFields;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.request.MPMPoiDetailsRequestBuilder;
import com.garvetor.poi.vm.mpm.models.Language;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.URLReformatUtils;
import com.telsavel.android.viamichelinmobile.common.database.models.History;
import com.telsavel.android.viamichelinmobile.common.displays.ItiScreenLauncher;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.HomeScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SummaryScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.SummaryTabletScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.events.OnLongTapEvent;
import com.telsavel.android.viamichelinmobile.home.map.ItineraryWindowLifeCycle;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.LoadPoiPanelLinkEvent;
import com.telsavel.android.viamichelinmobile.poi.poipanel.infoview.RefreshPoiPanelEvent;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class PoiPanelBehaviorLifeCycle extends LifeCycle<Fragment> implements MapFacade.OnMarkerClickListener,
        MapFacade.OnMapClickListener, MPMPoiDetailsListener, MapFacade.OnMapLongClickListener {

    /**
     * Every detail request carries this tag, so each new request can cancel earlier pending ones
     * through cancelRequestsByTag.
     */
    static final String TAG_REQUEST = "refresh";
    private MPMPoiDetailVisitor detailVisitor;


    private PoiPanelView poiPanelView;
    private MTPJsonRequest<MPMPoiDetails> request;
    /**
     * Last map this instance was added to, compared by identity: repeated resumes on the same map
     * add no duplicate listeners, while a new map instance gets all three.
     */
    private Object listenedMap;


    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
        // Looked up again on each resume; if the layout has no such view it stays null, which the
        // methods below check.
        poiPanelView = (PoiPanelView) getActivity().findViewById(R.id.poi_panel);

        MapFrag mapFrag = getMapFrag(fragment);
        if (mapFrag != null && mapFrag.map != null && mapFrag.map != listenedMap) {
            listenedMap = mapFrag.map;
            mapFrag.map.addOnMarkerClickListener(this);
            mapFrag.map.addMapLongClickListener(this);
            mapFrag.map.addOnMapClickListener(this);
        }
        BusUiProvider.getInstance().register(this);
    }

    private MapFrag getMapFrag(Fragment fragment) {
        return fragment instanceof MapFrag ? (MapFrag) fragment : null;
    }

    @Override
    public void onPause(Fragment fragment) {
        super.onPause(fragment);
        BusUiProvider.getInstance().unregister(this);
        // Cancelling stops a late response from reaching the panel while the fragment is paused.
        if (request != null) {
            request.cancel();
        }
    }


    @Override
    public boolean onMarkerClickEvent(MapAnnotationMarker marker) {
        boolean ret = false;

        // Null and grouped markers return false. Any other marker returns true even when the panel
        // already shows it, so the tap counts as handled.
        if (marker != null && !marker.isGroup()) {
            VMMStatisticsHelper.sendAnnotationStat(marker);

            // When the panel already shows this POI id, nothing is reloaded and no new request is
            // sent.
            if (!isMarKerPanelVisible(marker)) {
                changeVisibility(View.VISIBLE);
                changeRoamingButtonVisibility(View.INVISIBLE);
                retrieveInfoIntoPoiPanelView(marker);
            }
            ret = true;
        }
        return ret;
    }


    /**
     * Get if the panel is showing the wanted info
     */
    @DebugLog
    private boolean isMarKerPanelVisible(MapAnnotationMarker marker) {
        // Both ids must be non-null to match, so a marker with no POI id always triggers a fresh
        // load.
        return poiPanelView != null
                && poiPanelView.getPoiId() != null
                && marker.getPoiId() != null
                && poiPanelView.getPoiId().equals(marker.getPoiId());
    }



    private void changeVisibility(int visibility) {
        PoiPanelView poiPanel = (PoiPanelView) getActivity().findViewById(R.id.poi_panel);
        if (poiPanel != null) {
            poiPanel.setVisibility(visibility);

        }
    }

    private void changeRoamingButtonVisibility(int visibility) {
        // The roaming button is only toggled on the home screen; elsewhere it is left as it is.
        if (isOnHomeScreen()) {
            getActivity().findViewById(R.id.rl_launch_roaming).setVisibility(visibility);
        }
    }

    public boolean isOnHomeScreen() {
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(getActivity());
        return screenHistory != null && screenHistory.getCurrentScreen() instanceof HomeScreen;
    }

    private void resetPoiId() {
       if (poiPanelView != null) {
           poiPanelView.resetId();
       }
    }


    @Override
    public void onMapClickEvent(LatLng latLng) {
        changeVisibility(View.INVISIBLE);
        notifyRoamingLifeCycle();
        changeRoamingButtonVisibility(View.VISIBLE);
        // Clearing the id means a later tap on the same marker loads it again, because
        // isMarKerPanelVisible no longer matches.
        resetPoiId();
        // Cancelling stops a detail response from refilling the panel that was just hidden.
        if (request != null) {
            request.cancel();
        }
    }

    private void notifyRoamingLifeCycle() {
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(getActivity());
        if (screenHistory != null) {
            ((MapActivity)getActivity()).getRoamingLaunchLifeCycle().updateRoaming(screenHistory.getCurrentScreen());
        }
    }

    /**
     * Leaves fullscreen if needed, then launches an itinerary from the current position to the event location
     */
    public void onEvent(LaunchItineraryFromPanelEvent event) {
        MapActivity mapActivity = (MapActivity) getActivity();
        if (mapActivity.interceptFullscreen()){
            mapActivity.disableFullscreen();
        }
        ItiScreenLauncher.launchFromCurrentPositionToArrival((MapActivity)getActivity(), event.getLocation());
    }


    public void onEvent(LoadPoiPanelLinkEvent event) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        String web = event.getWeb();
        if (web != null && activity != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is passed through reformatUrl together with the event id before it is
            // handed to any activity that can view it.
            intent.setData(Uri.parse(new URLReformatUtils(activity.getApplicationContext()).reformatUrl(event.getId(), web)));
            activity.startActivity(intent);
        }
    }




    /**
     * Retrieve info into poipanel view from request if MPMPoiArea or directly from marker
     */
    private void retrieveInfoIntoPoiPanelView(MapAnnotationMarker annotationMarker) {
        // Marker info is shown at once; richer details replace it later only when the data is a
        // parcel-wrapped MPMPoiArea.
        poiPanelView.showMarkerInformation(annotationMarker);


        if (annotationMarker.getData() != null && annotationMarker.getData() instanceof ParcelWrapper) {
            Object data = Parcels.unwrap(annotationMarker.getData());
            if (data instanceof MPMPoiArea) {
                MPMPoiArea poiArea = (MPMPoiArea) data;
                requestMPMDetail(poiArea);
            }
        }
    }
    private void requestMPMDetail(MPMPoiArea poiArea) {
        // The visitor picks the POI detail class that the request is built for.
        detailVisitor = new MPMPoiDetailVisitor();
        poiArea.accept(detailVisitor);
        // Cancelling earlier tagged requests means only the most recently tapped area's details
        // reach onSuccess.
        MTPRequestManager.getInstance().cancelRequestsByTag(getActivity(), TAG_REQUEST);

        request = new MPMPoiDetailsRequestBuilder<MPMPoiDetails, MPMPoiDetailsListener>()
                .setPodListener(this)
                .setFields(getFieldsToAdd())
                .setLanguage(getCurrentLanguage())
                .setPoiClass(detailVisitor.getDetailClass())
                .setPoiID(poiArea.getId())
                .setTag(TAG_REQUEST)
                .buildRequest();

        request.execute(getActivity());
    }
    private List<MPMDetailsFields> getFieldsToAdd() {
        // A fresh list on each request: name, contact, coordinates, address, provider and web,
        // then hotel, restaurant, chain and subtype fields.
        List<MPMDetailsFields> fields = new ArrayList<MPMDetailsFields>();

        fields.add(MPMDetailsFields.NAME);
        fields.add(MPMDetailsFields.PHONE);
        fields.add(MPMDetailsFields.LATITUDE);
        fields.add(MPMDetailsFields.LONGITUDE);
        fields.add(MPMDetailsFields.FORMATTED_ADDRESS);
        fields.add(MPMDetailsFields.FORMATTED_CITY);
        fields.add(MPMDetailsFields.COUNTRY);

        fields.add(MPMDetailsFields.PROVIDER);
        fields.add(MPMDetailsFields.WEB);

        fields.add(MPMDetailsFields.DTS_ID);

        fields.add(MPMDetailsFields.HOTEL_STARS);
        fields.add(MPMDetailsFields.PRICE_MIN_GM21);
        fields.add(MPMDetailsFields.PRICE_MAX_GM21);
        fields.add(MPMDetailsFields.CURRENCY);

        fields.add(MPMDetailsFields.MICHELIN_STARS);
        fields.add(MPMDetailsFields.MILLESIME);
        fields.add(MPMDetailsFields.BIB_GOURMAND);
        fields.add(MPMDetailsFields.ASSIETTE);

        fields.add(MPMDetailsFields.CHAIN);

        fields.add(MPMDetailsFields.SOUS_TYPE_ID);
        fields.add(MPMDetailsFields.SUB_TYPE_LABEL);
        return fields;
    }
    private Language getCurrentLanguage() {
        // Falls back to English for any unmatched language code; for example, a "fr_FR" default
        // locale gives "fr" and so FRENCH, while "pt" stays ENGLISH.
        Language language = Language.ENGLISH;
        String stringLanguage = Locale.getDefault().getLanguage();

        if(stringLanguage.equals("de"))
            language = Language.DUTCH;
        if(stringLanguage.equals("fr"))
            language = Language.FRENCH;
        if(stringLanguage.equals("it"))
            language = Language.ITALIAN;
        if(stringLanguage.equals("es"))
            language = Language.SPANISH;
        return language;
    }


    @Override
    public void onSuccess(MPMPoiDetails object) {
        // Replaces the panel content with the details; the panel keeps the marker's POI id.
        poiPanelView.showMPMDetails(object);
    }

    @Override
    public void onError(MTPBodyError error) {

    }

    public boolean isPanelShown() {
        return poiPanelView != null && poiPanelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (shouldShowAddress()){

            // The sticky event is posted before displayAddress and removed after it, so
            // subscribers that register while the address is being displayed still receive it.
            BusUiProvider.getInstance().postSticky(new OnLongTapEvent());

            // Only acts when the owner is a MapFrag; otherwise no address is displayed.
            MapFrag mapFrag = getMapFrag(getActivityOrFragment());
            if (mapFrag != null) {
                mapFrag.displayAddress(LocationUtils.getMTPLocationFromLatLng(latLng));
                BusUiProvider.getInstance().removeSticky(OnLongTapEvent.class);

            }
        }
    }

    protected boolean shouldShowAddress() {
        // The home screen always qualifies; the two summary screens qualify only while they hold a
        // search location.
        MainMapScreen mainMapScreen = ScreenHistory.getScreenHistory(getActivity()).getCurrentScreen();
        return mainMapScreen instanceof HomeScreen ||
               (mainMapScreen instanceof SummaryTabletScreen && ((SummaryTabletScreen) mainMapScreen).hasSearchLocation()) ||
               (mainMapScreen instanceof SummaryScreen && ((SummaryScreen) mainMapScreen).hasSearchLocation());
    }

    public void onEvent(RefreshPoiPanelEvent event) {
        MapFrag mapFrag = getMapFrag(getActivityOrFragment());
        final MTPLocation destination = event.getDestination();

        if (mapFrag != null) {
            // The destination becomes the search address before it is saved to history and an
            // itinerary request is launched to it.
            mapFrag.searchRequestManager.setSearchAddressLocation(destination);
        }

        History.save(getActivity(), new History(destination));
        new ItineraryWindowLifeCycle().launchItiRequest((FragmentActivity) getActivity(), destination, false);
    }
}
