/*
 * Keeps the map screen's searched-address state in step with a MapDisplayConf. It places or
 * removes the address marker, shows or hides the "from address to itinerary" panel with either its
 * duration or a progress bar, and stores the searched location in the fragment's
 * MapSearchRequestManager. Each method looks up the MapFrag again through MapFacadeWindow and does
 * nothing when the fragment, or the map and manager it needs, is missing. fromAddressToDuration
 * and vehicleTypeResourceId live on MapFrag and persist between calls, so what
 * showFromAddressToIti displays depends on what earlier calls left there.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.CurrentMTPLocation;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.todo.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.CurrentLocationMapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class SearchAddressWindow {

    private MapFacadeWindow mapFacadeWindow = new MapFacadeWindow();

    /**
     * Fills in the duration once itineraries have been analyzed; an empty duration leaves the text
     * and progress bar unchanged, but the vehicle icon is set whenever the fragment exists.
     */
    public void manageSearchWindow(FragmentActivity fragmentActivity, ItinerariesInfos analyzedItinerariesInfos) {
        MLog.i("SearchAddressWindow", "manageSearchWindow");
        if (fragmentActivity != null) {
            MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
            if (mapFrag != null) {
                // on met à jour la durée
                mapFrag.fromAddressToDuration = ItineraryUtils.getItiDuration(analyzedItinerariesInfos);
                if (!TextUtils.isEmpty(mapFrag.fromAddressToDuration)) {
                    mapFrag.txtFromAddressToItiDuration.setText(mapFrag.fromAddressToDuration);
                    mapFrag.txtFromAddressToItiDuration.setVisibility(View.VISIBLE);
                    mapFrag.addressToItiProgressBar.setVisibility(View.GONE);
                }
                // on met à jour l'icone du véhicule de l'itinéraire.
                mapFrag.imgFromAddressToIti.setImageResource(ItineraryUtils.getDefaultVehiculeDrawableId(fragmentActivity));
            }
        }
    }

    /**
     * Controls are updated first, then the marker is added or cleared depending on whether the
     * conf carries a search location, and finally that location, possibly null, is stored in the
     * request manager.
     */
    public void refreshSearchAddress(MapDisplayConf mapConf, FragmentActivity fragmentActivity) {
        MLog.i("SearchAddressWindow", "refreshSearchAddress");
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        if (mapFrag != null) {
            updateControlFromConf(mapConf, fragmentActivity);
            if (mapConf.getSearchAddressLocation() != null) {
                addAddressSearchMarker(fragmentActivity, mapConf.getSearchAddressLocation(), mapConf);
            } else {
                clearSearchAddressMarkerAndUpdateConf(fragmentActivity);
            }
            setSearchAddressLocation(fragmentActivity, mapConf.getSearchAddressLocation());
        }
    }

    private void updateControlFromConf(MapDisplayConf mapConf, FragmentActivity fragmentActivity) {
        // The panel is shown only when the navigate-to control is hidden and the conf asks for the
        // panel; any other combination hides it.
        if (!mapConf.isNavigateToVisible() && mapConf.getItiFromAddressToVisible()) {
            showFromAddressToIti(fragmentActivity, mapConf);
        } else {
            clearAddressControls(fragmentActivity);
        }
    }

    private void showFromAddressToIti(FragmentActivity fragmentActivity, MapDisplayConf mapConf) {
        MLog.i("SearchAddressWindow", "showFromAddressToIti");
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        // Once itineraries exist in the fragment nothing here runs, and the panel keeps whatever
        // visibility it already had.
        if (mapFrag != null && !ItineraryUtils.hasItineraries(mapFrag.itinerariesInfos)) {
            if (mapConf.getSearchAddressLocation() != null && mapConf.getItiFromAddressToVisible()) {
                MLog.i("SearchAddressWindow", "showFromAddressToIti conf.getDuration() : " + mapConf.getDuration());
                mapFrag.rlFromAddressToIti.setVisibility(View.VISIBLE);
                // A missing duration or a vehicle change since the last display marks the shown
                // duration as stale, so the progress bar replaces it and the cached duration is
                // dropped until manageSearchWindow supplies a new one.
                boolean isUpdating = TextUtils.isEmpty(mapConf.getDuration()) || isVehicleTypeChanged(fragmentActivity);
                if (!isUpdating) {
                    mapFrag.txtFromAddressToItiDuration.setVisibility(View.VISIBLE);
                    mapFrag.addressToItiProgressBar.setVisibility(View.GONE);
                    mapFrag.txtFromAddressToItiDuration.setText(mapConf.getDuration());

                } else {
                    mapFrag.txtFromAddressToItiDuration.setVisibility(View.GONE);
                    mapFrag.addressToItiProgressBar.setVisibility(View.VISIBLE);
                    mapFrag.fromAddressToDuration = null;
                }
                // This must run after isVehicleTypeChanged: the icon id recorded here is what the
                // next call compares against, and recording it earlier would make that check
                // always false.
                mapFrag.vehicleTypeResourceId = ItineraryUtils.getDefaultVehiculeDrawableId(fragmentActivity);
                mapFrag.imgFromAddressToIti.setImageResource(mapFrag.vehicleTypeResourceId);
            }
        }
    }

    /**
     * The vehicle drawable id stands for the vehicle type; mapFrag is not null-checked here
     * because the only caller has already checked it.
     */
    private boolean isVehicleTypeChanged(FragmentActivity fragmentActivity) {
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        return mapFrag.vehicleTypeResourceId != ItineraryUtils.getDefaultVehiculeDrawableId(fragmentActivity);
    }

    public void clearAddressControls(FragmentActivity fragmentActivity) {
        MLog.i("SearchAddressWindow", "clearAddressControls");
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        if (mapFrag != null) {
            mapFrag.rlFromAddressToIti.setVisibility(View.GONE);
            mapFrag.txtFromAddressToItiDuration.setVisibility(View.GONE);
            mapFrag.fromAddressToDuration = null;
        }
    }

    public void addAddressSearchMarker(FragmentActivity fragmentActivity, MTPLocation searchAddressLocation, MapDisplayConf mapDisplayConf) {
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        MapFacade map = (mapFrag != null) ? mapFrag.map : null;
        MapSearchRequestManager searchRequestManager = (mapFrag != null) ? mapFrag.searchRequestManager : null;
        if (map != null && searchRequestManager != null) {
            // Existing address markers are removed before the new one is added, so repeated
            // searches do not leave several address pins on the map.
            List<MapAnnotationMarker> allMarkers = map.getAllMarkers();
            for (int j = 0; j < allMarkers.size(); j++) {
                if (allMarkers.get(j).getPoiMarkerType().equals(PoiMarkerType.ADDRESS_MARKER)) {
                    map.removeMarker(allMarkers.get(j));
                }
            }
            LatLng mapPoint = new LatLng(searchAddressLocation.getLatitude(), searchAddressLocation.getLongitude());
            MapAnnotationMarker adressMarker;
            // The device's current position gets its own marker class, while any other location
            // uses SearchAdressMarker; both receive the same drawable and fields below.
            if (searchAddressLocation instanceof CurrentMTPLocation) {
                adressMarker = new CurrentLocationMapAnnotationMarker(mapPoint);
            } else {
                adressMarker = new SearchAdressMarker(mapPoint);
            }
            adressMarker.setTitle(LocationUtils.getAddressForDisplay(fragmentActivity, searchAddressLocation));
            adressMarker.setDrawable(R.drawable.ic_poi_here_for_map);
            adressMarker.setKeyType("address");
            adressMarker.setPoiMarkerType(PoiMarkerType.ADDRESS_MARKER);
            adressMarker.setAddress(searchAddressLocation.getFormattedAddress());
            adressMarker.setCityCode(searchAddressLocation.getFormattedCity());
            adressMarker.setExtrasData(searchAddressLocation);
            map.addMarker(adressMarker);
            // The camera moves only when the conf requests it; a zoom level of 0 or less is
            // treated as absent and the moveTo overload without a zoom is used.
            if (mapDisplayConf.getMoveToLocation()) {
                if (searchAddressLocation.getZoomLevel() > 0) {
                    map.moveTo(mapPoint, searchAddressLocation.getZoomLevel());
                } else {
                    map.moveTo(mapPoint);
                }
            }
            setSearchAddressLocation(fragmentActivity, searchAddressLocation);
        }
    }

    public void clearSearchAddressMarkerAndUpdateConf(FragmentActivity fragmentActivity) {
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        MapSearchRequestManager searchRequestManager = (mapFrag != null) ? mapFrag.searchRequestManager : null;
        MapFacade map = (mapFrag != null) ? mapFrag.map : null;
        if (map != null && searchRequestManager != null) {
            List<MapAnnotationMarker> allMarkers = map.getAllMarkers();
            // The stored location is reset only when an address marker is actually found, while
            // the controls are cleared whenever both map and manager exist.
            for (int j = 0; j < allMarkers.size(); j++) {
                if (allMarkers.get(j).getPoiMarkerType().equals(PoiMarkerType.ADDRESS_MARKER)) {
                    map.removeMarker(allMarkers.get(j));
                    searchRequestManager.setSearchAddressLocation(null);
                }
            }
            clearAddressControls(fragmentActivity);
        }
    }

    /**
     * Prefers the location from the last map conf in ScreenHistory, then the one held by the
     * request manager; the new empty MTPLocation is returned only when neither source is
     * available.
     */
    public MTPLocation getAddressSearch(FragmentActivity fragmentActivity) {
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        MTPLocation addressLocation = new MTPLocation();
        MapDisplayConf mapConf = ScreenHistory.getScreenHistory(fragmentActivity.getApplicationContext()).getLastMapDisplayConf();
        MapSearchRequestManager searchRequestManager = (mapFrag != null) ? mapFrag.searchRequestManager : null;
        if (mapConf != null && mapConf.getSearchAddressLocation() != null) {
            addressLocation = mapConf.getSearchAddressLocation();
        } else if (searchRequestManager != null) {
            addressLocation = searchRequestManager.getSearchAddressLocation();
        }
        return addressLocation;
    }

    /**
     * Does nothing when the fragment or manager is absent; passing null clears the stored
     * location.
     */
    public void setSearchAddressLocation(FragmentActivity fragmentActivity, MTPLocation searchAddressLocation) {
        MapFrag mapFrag = mapFacadeWindow.getMapFrag(fragmentActivity);
        MapSearchRequestManager manager = (mapFrag != null) ? mapFrag.searchRequestManager : null;
        if (manager != null) {
            manager.setSearchAddressLocation(searchAddressLocation);
        }
    }
}
