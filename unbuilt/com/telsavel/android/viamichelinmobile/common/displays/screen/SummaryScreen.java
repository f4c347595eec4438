/*
 * Configures the summary screen, which shows either a searched address or a set of computed
 * itineraries on the main map. The constructor stores both inputs first, because the helpers it
 * calls next (hasIti, hasSearchLocation, getMapDisplayConf, getBottomSheetConf) read those fields.
 * The two inputs select the toolbar title, the visible menu buttons, the suggested-route
 * visibility, the map's navigate-to, move-to-location and itinerary-from-address options, and what
 * the bottom sheet shows. When an address is present it takes precedence over itineraries in the
 * bottom sheet. With neither input, the bottom sheet is hidden.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import androidx.annotation.NonNull;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.CurrentMTPLocation;
import com.telsavel.android.viamichelinmobile.common.displays.confs.BottomSheetConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.LogoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ScaleViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SuggestedRouteViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.common.todo.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.home.events.OnLongTapEvent;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.StepMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.CurrentLocationMapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class SummaryScreen extends MainMapScreen {

    /**
     * May be null; hasIti treats both null infos and a null itinerary list as having no itinerary.
     */
    private final ItinerariesInfos itinerariesInfos;
    /**
     * Null when the summary comes from an itinerary rather than an address search.
     */
    private final MTPLocation searchAddressLocation;

    /**
     * Kept in a field so the getMenuConf override can return the same instance that was passed to
     * setMenuConf.
     */
    private final MenuConf menuConf;

    public SummaryScreen(final ItinerariesInfos itinerariesInfos, final MTPLocation searchAddressLocation) {
        this.itinerariesInfos = itinerariesInfos;
        this.searchAddressLocation = searchAddressLocation;

        final ToolBarConf toolbarConf = new ToolBarConf();
        toolbarConf.setIsVisible(true);
        // The address title wins whenever a search location exists, even if itineraries are also
        // present.
        toolbarConf.setResIdTitle(hasSearchLocation() ? R.string.address_title : R.string.itinerary);
        addConf(toolbarConf);

        menuConf = new MenuConf();
        // Search and road sheet buttons are mutually exclusive: with an itinerary only the road
        // sheet button shows, and without one only search shows.
        menuConf.setBtnSearchVisible(!hasIti());
        menuConf.setBtnRoadSheetVisible(hasIti());
        // This uses ItineraryUtils.hasItineraries instead of hasIti, so its test can differ from
        // the two lines above.
        menuConf.setBtnItiFormVisible(!ItineraryUtils.hasItineraries(itinerariesInfos));
        menuConf.setIsBtnMapStyleVisible(true);
        menuConf.setIsBtnBlockSleepVisible(true);
        setMenuConf(menuConf);

        final SuggestedRouteViewConf suggestedRouteViewConf = getSuggestedRouteViewConf(itinerariesInfos);
        addConf(suggestedRouteViewConf);

        final MapDisplayConf mapDisplayConf = getMapDisplayConf();
        addConf(mapDisplayConf);

        addConf(new PoiBarConf());
        addConf(new CopyrightConf());
        addConf(new LogoConf());
        addConf(new ScaleViewConf());

        // Added last; its content is chosen from the fields assigned at the start of the
        // constructor.
        addConf(getBottomSheetConf());
    }

    /**
     * On a pas un itineraire mais une adresse
     *
     * @return vrai si, tel est le cas
     */
    public boolean hasSearchLocation() {
        return searchAddressLocation != null;
    }

    /**
     * @return vrai si on a un itineraire
     */
    public boolean hasIti() {
        // Both checks are needed because infos can exist with a null itinerary list; an empty list
        // still counts as having an itinerary here.
        return itinerariesInfos != null && itinerariesInfos.getItineraries() != null;
    }

    /**
     * @return le pull up qui contient les details de l'adresse si c'est le cas ou les etapes si c'est un itineraire.
     */
    @NonNull
    private BottomSheetConf getBottomSheetConf() {
        // The sheet is built with true and only switched to invisible below when there is neither
        // an address nor an itinerary.
        final BottomSheetConf bottomSheetConf = new BottomSheetConf(true);

        // The address is checked first, so with both inputs set the sheet shows address details
        // rather than steps.
        if (hasSearchLocation()){
            final MapAnnotationMarker value = createMapAnnotationMarker(searchAddressLocation);
            bottomSheetConf.setData(value);

        } else if (hasIti()){
            final StepMarker value = createStepMarker(itinerariesInfos);
            bottomSheetConf.setData(value);

        } else {
            bottomSheetConf.setIsVisible(false);
        }
        return bottomSheetConf;
    }

    private StepMarker createStepMarker(final ItinerariesInfos itinerariesInfos) {
        // The step marker is built at LatLng 0.0, 0.0; only the request option comes from the
        // infos. The caller has already confirmed the infos are non-null through hasIti.
        final StepMarker stepMarker = new StepMarker(new LatLng(0.0, 0.0), itinerariesInfos.getRequestOption());
        return stepMarker;
    }

    @NonNull
    private static MapAnnotationMarker createMapAnnotationMarker(final MTPLocation searchAddressLocation) {
        // The marker is placed at the searched location's own latitude and longitude.
        final LatLng latLng = new LatLng(searchAddressLocation.getLatitude(), searchAddressLocation.getLongitude());

        final MapAnnotationMarker mapAnnotationMarker;
        // A CurrentMTPLocation gets the current-location marker type; any other location gets a
        // search-address marker. Both then receive the same drawable, key type and marker type
        // below.
        if (searchAddressLocation instanceof CurrentMTPLocation){
            mapAnnotationMarker = new CurrentLocationMapAnnotationMarker(latLng);
        } else {
            mapAnnotationMarker = new SearchAdressMarker(latLng);
        }
        mapAnnotationMarker.setDrawable(R.drawable.ic_poi_here_for_map);
        mapAnnotationMarker.setKeyType("address");
        mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.ADDRESS_MARKER);

        // The address, city and the full location object are copied onto the marker so the bottom
        // sheet can show them.
        mapAnnotationMarker.setAddress(searchAddressLocation.getFormattedAddress());
        mapAnnotationMarker.setCityCode(searchAddressLocation.getFormattedCity());
        mapAnnotationMarker.setExtrasData(searchAddressLocation);
        return mapAnnotationMarker;
    }

    @NonNull
    private SuggestedRouteViewConf getSuggestedRouteViewConf(ItinerariesInfos itinerariesInfos) {
        final SuggestedRouteViewConf suggestedRouteViewConf = new SuggestedRouteViewConf();
        // Without an itinerary the suggested-route view is hidden, but it still receives the
        // infos, which may be null.
        suggestedRouteViewConf.setIsVisible(hasIti());
        suggestedRouteViewConf.setItinerariesInfos(itinerariesInfos);
        return suggestedRouteViewConf;
    }

    private MapDisplayConf getMapDisplayConf() {
        final MapDisplayConf mapDisplayConf = new MapDisplayConf();

        if (hasIti()) {
            mapDisplayConf.setItinerariesInfos(itinerariesInfos);
            mapDisplayConf.setDuration(null);
            final TravelRequestOption requestOption = itinerariesInfos.getRequestOption();
            // The navigate-to button needs a request option whose vehicle type is not pedestrian.
            // For example, a null option or a PEDESTRIAN request gives false, and a car request
            // gives true.
            final boolean hasNotPedestrianIti = requestOption != null && requestOption.getVehicleType() != VehicleType.PEDESTRIAN;
            mapDisplayConf.setNavigateToVisible(hasNotPedestrianIti);
        }
        // Set even when null, so an itinerary-only summary passes no search address to the map.
        mapDisplayConf.setSearchAddressLocation(searchAddressLocation);
        // The map moves to the address only for a searched address; when a sticky long-tap event
        // exists, the point was picked on the map and the map stays put.
        mapDisplayConf.setMoveToLocation(hasSearchLocation() && !fromLongPress());
        // The itinerary-from-address button shows only when there are no itineraries and the
        // address is not the current position. For example, a searched street address with no
        // itinerary shows it, and the user's own position hides it.
        mapDisplayConf.setItiFromAddressToVisible(!(ItineraryUtils.hasItineraries(itinerariesInfos) || isAddressCurrentLocation(searchAddressLocation)));
        mapDisplayConf.setLaunchRoamingToVisible(Boolean.FALSE);

        return mapDisplayConf;
    }

    private boolean fromLongPress() {
        // Reads the sticky OnLongTapEvent kept by the shared UI bus; any non-null event counts as
        // coming from a long press.
        return BusUiProvider.getInstance().getStickyEvent(OnLongTapEvent.class) != null;
    }

    private boolean isAddressCurrentLocation(final MTPLocation searchAddressLocation ) {
        // Compares the location type rather than the Java class, unlike createMapAnnotationMarker,
        // which tests for CurrentMTPLocation.
        return searchAddressLocation != null && searchAddressLocation.getLocationType() == MTPLocationType.LOCATION_TYPE_CURRENT_POSITION;
    }

    @Override
    public MenuConf getMenuConf() {
        return menuConf;
    }

    public ItinerariesInfos getItinerariesInfos() {
        return itinerariesInfos;
    }

    public MTPLocation getSearchAddressLocation() {
        return searchAddressLocation;
    }
}
