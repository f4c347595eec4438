/*
 * Keeps the map's point-of-interest markers in step with the visible region and with the user's
 * category toggles. Region changes reported by the map facade decide whether to query again: the
 * first event or a zoom change always does, and a pan does only when it moves far enough. Each
 * refresh reads the enabled categories from preferences into a list of request parameters. If
 * neither any category nor traffic is enabled, it clears the markers; otherwise it runs the MPM
 * area request and, when traffic is on, a separate traffic request. Toggle events from the
 * category bar either hide one key's markers or fetch just that key, and results reach the map
 * through listeners that call the PoiUpdater.
 */
package com.telsavel.android.viamichelinmobile.poi.fragments;

import android.content.Context;
import android.location.Location;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.poi.vm.mpm.adinmap.AdInMapParams;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.request.MPMPoisAreaRequestBuilder;
import com.garvetor.poi.vm.mpm.gasstation.GasStationParams;
import com.garvetor.poi.vm.mpm.hotel.HotelParams;
import com.garvetor.poi.vm.mpm.parking.ParkingParams;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantParams;
import com.garvetor.poi.vm.mpm.sight.SightParams;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLngBounds;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.poi.PodRequestWindow;
import com.telsavel.android.viamichelinmobile.poi.PoiRequestManager;
import com.telsavel.android.viamichelinmobile.poi.PoiTrafficRefresherEvent;
import com.telsavel.android.viamichelinmobile.poi.PoiUpdater;
import com.telsavel.android.viamichelinmobile.poi.TrafficPoiUpdater;
import com.telsavel.android.viamichelinmobile.poi.bar.events.PoiCheckEvent;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PoiRefresher implements MapFacade.RegionChangeListener {

    /**
     * Ad-in-map configurations enabled at the last preference read; hasAdInMapToRefresh clears and
     * refills it on every full refresh, and it is package-visible rather than private.
     */
    final List<AdInMapConf> adInMaps = new ArrayList<>();
    private final TrafficPoiUpdater trafficPoiUpdater;
    private PoiRequestManager poiRequestManager;
    private PoiUpdater poiUpdater;
    private MapFacade mapFacade;
    private PreferencesManager preferencesManager;
    private Context context;
    /**
     * Center of the region that last triggered a refresh; while it is null, the next region event
     * refreshes unconditionally.
     */
    private LatLng lastCenter;
    /**
     * Zoom of the last refreshing region; -1 matches no real zoom, so the first event always
     * counts as a zoom change.
     */
    private float lastZoomLevel = -1.0f;

    /**
     * Registers with the map facade so region changes reach onRegionChangeEvent; the preferences
     * manager and traffic updater are created here rather than passed in.
     */
    public PoiRefresher(Context applicationContext, MapFacade mapFacade, PoiRequestManager poiRequestManager, PoiUpdater poiUpdater) {
        this.mapFacade = mapFacade;
        mapFacade.addRegionChangeListener(this);

        this.poiRequestManager = poiRequestManager;
        this.poiUpdater = poiUpdater;
        this.preferencesManager = new PreferencesManager(applicationContext);
        this.trafficPoiUpdater = new TrafficPoiUpdater();
        this.context = applicationContext;
    }

    /**
     * Category bar toggle; hidePoi either removes the toggled key's markers or requests them,
     * depending on the checked state.
     */
    @DebugLog
    public void onEvent(PoiCheckEvent poiCheckEvent) {
        hidePoi(poiCheckEvent);
    }

    /**
     * Re-runs only the traffic request for the current map window, and does nothing when there is
     * no map facade.
     */
    public void onEvent(PoiTrafficRefresherEvent event) {
        if (mapFacade != null) {
            final PodRequestWindow podRequestWindow = PodRequestWindow.create(mapFacade);
            doTrafficPoiRequest(mapFacade, podRequestWindow);
        }
    }

    @Override
    public void onRegionChangeEvent(LatLngBounds position, float zoom) {
        MLog.i("PoiRefresher", "onRegionChangeEvent");
        // Zoom is compared with exact float equality, so any zoom difference at all triggers a
        // full refresh and resets the stored center.
        if (lastCenter == null || lastZoomLevel != zoom) {
            lastCenter = position.getCenter();
            lastZoomLevel = zoom;
            refreshAllPodOnMap();
        } else {
            LatLngBounds bounds = position;
            float[] distanceHorizontal = new float[3];
            LatLng newCenter = bounds.getCenter();
            // Pan distance in metres between the new center and the last refreshing center,
            // written to element 0 of the results array.
            Location.distanceBetween(newCenter.getLatitude(), newCenter.getLongitude(), lastCenter.getLatitude(), lastCenter.getLongitude(), distanceHorizontal);

            float[] distanceDiagonalScreen = new float[3];
            LatLngBounds latLngBounds = position;
            // Length of the visible area's diagonal, measured from its north-west to its
            // south-east corner, used to scale the pan threshold to the zoom.
            Location.distanceBetween(latLngBounds.getLatNorth(), latLngBounds.getLonWest(), latLngBounds.getLatSouth(), latLngBounds.getLonEast(), distanceDiagonalScreen);
            MLog.d(">>>>>>>>>>>>>>>>", distanceHorizontal[0] + "  " + distanceDiagonalScreen[0]);
            // Refresh only after moving more than 1 km and at least a sixth of the screen diagonal
            if (distanceHorizontal[0] > 1000 && distanceHorizontal[0] >= (distanceDiagonalScreen[0] / 6)) {
                refreshAllPodOnMap();

                // The center is updated only when a refresh happens, so small pans add up against
                // it. Example: with a 9 km diagonal the threshold is 1.5 km, so a 1.2 km pan is
                // ignored and a 1.6 km pan refreshes.
                this.lastCenter = position.getCenter();
                MLog.d(">>>>>>>>>>>>>>>>", " On refresh les pois");
            }
        }
    }

    @DebugLog
    public void refreshAllPodOnMap() {
        // Does nothing while no request manager is set.
        if (poiRequestManager != null) {

            List<MPMParams> mpmParams = createMPMParamFromSharePreferences();
            if (noneSelected(mpmParams)) {
                // With all categories and traffic off, traffic markers are removed as well as POI
                // and ad-in-map markers.
                poiUpdater.removeAllPoiOfTypes(mapFacade, PoiMarkerType.POI_MARKER, PoiMarkerType.ADINMAP_MARKER,
                        PoiMarkerType.TRAFFIC_MARKER, PoiMarkerType.TRAFFIC_UGC_MARKER);
            } else {
                doPoiRequestsIfNeeded(mapFacade, mpmParams);
            }
        }
    }

    @NonNull
    private List<MPMParams> createMPMParams(String key) {
        List<MPMParams> params = new ArrayList<>();
        if (key.equals("pod_restaurants"))
            params.add(new RestaurantParams());
        else if (key.equals("pod_hotels"))
            params.add(new HotelParams());
        else if (key.equals("pod_service_stations"))
            params.add(new GasStationParams());
        else if (key.equals("pod_parkings"))
            params.add(new ParkingParams());
        else if (key.equals("pod_sights"))
            params.add(new SightParams());
        else {
            AdInMapConf adInMapToRefresh = getAdInMapToRefresh(key);
            if (adInMapToRefresh != null)
                params.add(createParamFromAdInMap(adInMapToRefresh));
        }
        return params;
    }

    /**
     * One ad-in-map request uses the configuration's type, a field list holding only its provider,
     * and its database as the criteria.
     */
    private AdInMapParams createParamFromAdInMap(@NonNull AdInMapConf adInMapConf) {
        AdInMapParams param = new AdInMapParams();
        param.setType(adInMapConf.getType());
        param.setFields(getAdInMapProviders(adInMapConf));
        param.setCriteria(adInMapConf.getDatabase());
        return param;
    }

    @DebugLog
    private void doPoiRequestsIfNeeded(final MapFacade map, final List<MPMParams> mpmParams) {
        final PodRequestWindow podRequestWindow = PodRequestWindow.create(map);
        if (podRequestWindow.isMapReady()) {
            if (poiRequestNeeded(mpmParams)) {
                MPMPoisAreaListener poiAreaListener = new MPMPoisAreaListener() {
                    @Override
                    public void onSuccess(final List<MPMPoiArea> pods) {
                        // A full refresh replaces POI and ad-in-map markers but leaves traffic
                        // markers, which the traffic updater manages.
                        poiUpdater.removeAllPoiOfTypes(map, PoiMarkerType.POI_MARKER, PoiMarkerType.ADINMAP_MARKER);
                        poiUpdater.addPOIs(map, pods);
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        // On failure the error is only logged, and the markers already on the map
                        // stay.
                        MLog.d("", "Pod request failed");
                    }
                };
                doMpmPoiRequest(map, mpmParams, podRequestWindow, poiAreaListener);
            }

            if (preferencesManager.isTrafficEnabled()) {
                doTrafficPoiRequest(map, podRequestWindow);
            }
        }
    }

    @DebugLog
    private void doMpmPoiRequest(final MapFacade map, final List<MPMParams> mpmParams, final PodRequestWindow podRequestWindow, final MPMPoisAreaListener poiAreaListener) {
        // The request runs on the computation scheduler and results are delivered on the main
        // thread, so the listener can touch the map.
        poiRequestManager.createPoiObservable(map, mpmParams, podRequestWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<List<MPMPoiArea>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only MPMPoisAreaError is forwarded to the listener; any other throwable
                        // ends the subscription with no further action.
                        if (e instanceof MPMPoisAreaRequestBuilder.MPMPoisAreaError) {
                            poiAreaListener.onError(((MPMPoisAreaRequestBuilder.MPMPoisAreaError) e).getMtpBodyError());
                        }
                    }

                    @Override
                    public void onNext(List<MPMPoiArea> mpmPoiAreas) {
                        poiAreaListener.onSuccess(mpmPoiAreas);
                    }
                });
    }

    @DebugLog
    private void doTrafficPoiRequest(MapFacade map, PodRequestWindow podRequestWindow) {
        trafficPoiUpdater.executeTrafficPodRequest(context, map, podRequestWindow);
    }

    private boolean poiRequestNeeded(List<MPMParams> mpmParams) {
        // True when at least one category or ad-in-map parameter was built.
        return mpmParams.size() != 0 ? true : false;
    }

    private boolean noneSelected(List<MPMParams> mpmParamFromSharePreferences) {
        // True only when traffic is disabled and no parameter was built; traffic alone is enough
        // to keep the refresh going.
        return !preferencesManager.isTrafficEnabled() && mpmParamFromSharePreferences.size() == 0 ? true : false;
    }

    /**
     * Parameters are added in a fixed order: service stations, parkings, restaurants, hotels,
     * sights, then enabled ad-in-map types. A null preferences manager gives an empty list.
     */
    private List<MPMParams> createMPMParamFromSharePreferences() {
        List<MPMParams> params = new ArrayList<>();
        if (preferencesManager != null) {
            if (preferencesManager.isPODServiceStationsEnabled())
                params.add(new GasStationParams());

            if (preferencesManager.isPODParkingsEnabled())
                params.add(new ParkingParams());

            if (preferencesManager.isPODRestaurantsEnabled())
                params.add(new RestaurantParams());

            if (preferencesManager.isPODHotelsEnabled())
                params.add(new HotelParams());

            if (preferencesManager.isPODSightsEnabled())
                params.add(new SightParams());

            List<AdInMapConf> adInMapToRefresh = getAdInMapToRefresh();
            if (hasAdInMapToRefresh(adInMapToRefresh))
                params.addAll(getAdInMapParams(adInMapToRefresh));
        }
        return params;
    }

    private boolean hasAdInMapToRefresh(List<AdInMapConf> list) {
        // Besides answering, it replaces the adInMaps field with the given list, or empties it
        // when the list is null.
        adInMaps.clear();
        adInMaps.addAll(list == null ? new ArrayList<AdInMapConf>() : list);
        return adInMaps.size() > 0;
    }

    /**
     * Returns null when no configuration exists for the language, otherwise a list that may be
     * empty. Each type is enabled under the preference key "pod_" plus its type.
     */
    private List<AdInMapConf> getAdInMapToRefresh() {
        List<AdInMapConf> adInMapToRefresh = null;
        List<AdInMapConf> confs = AdInMapConf.getAdinMapConfByLanguage(context);
        if (confs != null && confs.size() > 0) {
            adInMapToRefresh = new ArrayList<>();
            for (AdInMapConf adInMapConf : confs) {
                if (preferencesManager.isPODAdinmapEnabled("pod_" + adInMapConf.getType()))
                    adInMapToRefresh.add(adInMapConf);
            }
        }
        return adInMapToRefresh;
    }

    @Nullable
    private AdInMapConf getAdInMapToRefresh(String key) {
        List<AdInMapConf> confs = AdInMapConf.getAdinMapConfByLanguage(context);
        if (confs != null && confs.size() > 0) {
            for (AdInMapConf adInMapConf : confs) {
                // Every occurrence of "pod_" is stripped from the key, and the rest must equal a
                // configuration type; the first match wins.
                String replace = key.replace("pod_", "");
                if (replace.equals(adInMapConf.getType()))
                    return adInMapConf;
            }
        }
        return null;
    }

    private List<AdInMapParams> getAdInMapParams(List<AdInMapConf> adInMapToRefresh) {
        List<AdInMapParams> adInMapParams = new ArrayList<>();
        if (adInMapToRefresh != null) {
            for (AdInMapConf adInMapConf : adInMapToRefresh)
                adInMapParams.add(createParamFromAdInMap(adInMapConf));
        }
        return adInMapParams;
    }

    /**
     * When unchecked, the key is passed to all three hide calls without first finding out which
     * marker group owns it.
     */
    private void hidePoi(PoiCheckEvent poiCheckEvent) {
        if (!poiCheckEvent.isChecked()) {
            poiUpdater.hidePODs(mapFacade, poiCheckEvent.getKey());
            trafficPoiUpdater.hidePoiTraffic(mapFacade, poiCheckEvent.getKey());
            poiUpdater.hideAdInMaps(mapFacade, poiCheckEvent.getKey());
        } else {
            final PodRequestWindow podRequestWindow = PodRequestWindow.create(mapFacade);
            // The traffic toggle key triggers only the traffic request; every other key goes
            // through the MPM request for that single category.
            if (poiCheckEvent.getKey().equals("map_traffic"))
                doTrafficPoiRequest(mapFacade, podRequestWindow);
            else {
                MPMPoisAreaListener poiAreaListener = new MPMPoisAreaListener() {
                    @Override
                    public void onSuccess(final List<MPMPoiArea> pods) {
                        // Unlike a full refresh, this adds the new markers without removing
                        // existing ones first.
                        poiUpdater.addPOIs(mapFacade, pods);
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        MLog.d("", "Pod request failed");
                    }
                };
                // A key that maps to no parameters still produces a request, with an empty
                // parameter list.
                doMpmPoiRequest(mapFacade, createMPMParams(poiCheckEvent.getKey()), podRequestWindow, poiAreaListener);
            }
        }
    }

    /**
     * Returns a one-element list holding the configuration's provider.
     */
    private List<String> getAdInMapProviders(AdInMapConf adInMapConf) {
        List<String> providers = new ArrayList<>();
        String provider = adInMapConf.getProvider();
        providers.add(provider);
        return providers;
    }
}
