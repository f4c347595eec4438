/*
 * Lifecycle helper for a fragment that shows the map fragment's itinerary and navigate-to buttons,
 * and hides them on a POI marker click. It reacts to marker clicks, map clicks and screen loads.
 * onResume connects it to the screen controller, the map's click callbacks and the UI bus, and
 * onPause removes the screen and bus links. onLoadScreen records which button the loaded summary
 * screen calls for. A marker click shows one button and records it, and a map click or a LatLng
 * event shows the recorded button again.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.ScreenController;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SummaryScreen;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.PoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.StepMarker;

public class ItiNavigateButtonBehavior extends LifeCycle<Fragment> implements MapFacade.OnMarkerClickListener, MapFacade.OnMapClickListener, ScreenController.OnLoadScreenListener {

    /**
     * The button to show again on a map click. NONE and null both show nothing.
     */
    enum LastButtonShow {ITI, NAV, NONE}

    private View itiTo;
    private View navTo;
    private LastButtonShow lastButtonShow;
    /**
     * Map that already holds this object's click listeners. It is compared by identity, so
     * resuming with the same map does not add them twice.
     */
    private Object listenedMap;

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);

        // Requires the host activity to be a MapActivity, because the cast fails otherwise.
        final ScreenController screenController = ((MapActivity) fragment.getActivity()).getScreenController();
        screenController.addOnLoadScreeListListener(this);

        final MapFrag mapFrag = getMapFrag(fragment);
        // Views and map listeners are taken only from a MapFrag that has a map. Any other fragment
        // leaves the previous views in place.
        if (mapFrag != null && mapFrag.map != null) {
            if (mapFrag.map != listenedMap) {
                listenedMap = mapFrag.map;
                mapFrag.map.addOnMarkerClickListener(this);
                mapFrag.map.addOnMapClickListener(this);
            }
            itiTo = mapFrag.rlFromAddressToIti;
            navTo = mapFrag.rlNavigateTo;
        }
        // Paired with the unregister call in onPause, so bus events arrive only between resume and
        // pause.
        BusUiProvider.getInstance().register(this);
    }

    private MapFrag getMapFrag(Fragment fragment) {
        return fragment instanceof MapFrag ? (MapFrag) fragment : null;
    }

    @Override
    public void onPause(Fragment fragment) {
        // The map click listeners are not removed here, and listenedMap keeps them from being
        // added again on the next resume.
        super.onPause(fragment);
        BusUiProvider.getInstance().unregister(this);
        final ScreenController screenController = ((MapActivity) fragment.getActivity()).getScreenController();
        screenController.removeOnLoadScreenListener(this);
    }


    @Override
    public boolean onMarkerClickEvent(MapAnnotationMarker annotationMarker) {
        boolean consume = false;
        // Group markers are passed through unconsumed. Every other marker is consumed, even when
        // no button changes.
        if (annotationMarker != null && !annotationMarker.isGroup()) {
            // Hides before it shows. A POI marker hides both buttons, while search-address and
            // step markers show their own button without hiding the other one.
            dismissButton(annotationMarker);
            showButton(annotationMarker);
            consume = true;
        }
        return consume;
    }

    private void showButton(MapAnnotationMarker annotationMarker) {
        if (annotationMarker instanceof SearchAdressMarker) {
            show(itiTo);
            lastButtonShow = LastButtonShow.ITI;
        } else if (annotationMarker instanceof StepMarker) {
            show(navTo);
            lastButtonShow = LastButtonShow.NAV;
        }
    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void dismissButton(MapAnnotationMarker annotationMarker) {
        if (annotationMarker instanceof PoiMarker) {
            if (itiTo != null) {
                hide(itiTo);
            }
            if (navTo != null) {
                hide(navTo);
            }
        }
    }

    private void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Handles a LatLng the same way as a map click.
     */
    public void onEvent(LatLng latLng) {
        showPreviousButton();
    }

    @Override
    public void onMapClickEvent(LatLng latLng) {
        showPreviousButton();
    }

    /**
     * Only shows, never hides; e.g. after a POI click hid both buttons, a map click with ITI
     * recorded makes the itinerary view visible again.
     */
    private void showPreviousButton() {
        if (lastButtonShow != null) {
            switch (lastButtonShow) {
                case ITI:
                    show(itiTo);
                    break;
                case NAV:
                    show(navTo);
                    break;
                case NONE:
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadScreen(MainMapScreen screen) {
        // The itinerary check comes first, so a summary with both a non-current search location
        // and an itinerary records ITI.
        if (shouldShowItiButton(screen)) {
            lastButtonShow = LastButtonShow.ITI;
        } else if (shouldShowNavButton(screen)) {
            lastButtonShow = LastButtonShow.NAV;
        } else {
            lastButtonShow = LastButtonShow.NONE;
        }
    }

    private boolean shouldShowNavButton(final MainMapScreen screen) {
        return screen instanceof SummaryScreen && ((SummaryScreen) screen).hasIti();
    }

    private boolean shouldShowItiButton(final MainMapScreen screen) {
        // The && short-circuit means isCurrentLocationSearch runs only after hasSearchLocation has
        // returned true.
        return screen instanceof SummaryScreen && ((SummaryScreen) screen).hasSearchLocation() && !isCurrentLocationSearch((SummaryScreen) screen);
    }

    private boolean isCurrentLocationSearch(final SummaryScreen screen) {
        final MTPLocation locationToDisplay = screen.getSearchAddressLocation();
        return locationToDisplay.getLocationType().equals(MTPLocationType.LOCATION_TYPE_CURRENT_POSITION);
    }

}
