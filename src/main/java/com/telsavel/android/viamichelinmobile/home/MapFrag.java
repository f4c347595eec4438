/*
 * Shows a Mapbox map in a retained fragment and passes the fragment's lifecycle calls on to the
 * MapView, wrapped in a MapFacadeNG and a MapFacade. When the map becomes ready, onMapReady sets
 * the zoom bounds, hands the MapboxMap to the facade, applies any display configuration that was
 * set aside earlier, and sets a default map type. getDisplayConf builds a MapDisplayConf from the
 * current state, and loadDisplayConf applies one; a configuration that arrives before the map or
 * view exists waits in confToLoad. The first location from the activity's LocationController
 * centres the camera, and noMoreCenterMap, kept in saved state, stops any later re-centring. Map
 * type changes are stored in preferences, and itineraries are redrawn once the new style has
 * loaded.
 */
package com.telsavel.android.viamichelinmobile.home;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.model.LatLngMtp;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.BearingTrackingMode;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.GpsStatus;
import com.telsavel.android.viamichelinmobile.common.LocationController;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.Guidance3DRunningScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceStartFinishScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.home.map.ItineraryWindowLifeCycle;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacadeNG;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle;
import com.telsavel.android.viamichelinmobile.location.injector.MapLocationInitializer;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.AddressGeocoder;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.OnGeocodingListener;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.zoom.MapViewImpl;
import com.telsavel.android.viamichelinmobile.zoom.ZoomControlPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Listens for user-location mode changes, map readiness and GPS checker events, and acts as an
 * IDisplay so screens can save and restore its state as a MapDisplayConf.
 */
public class MapFrag extends LifeCycleFragment implements MapFacade.UserLocationModeListener, IDisplay, OnMapReadyCallback, GpsCheckerLifeCycle.GpsCheckerListener {
    /**
     * Bundle key used to save and restore noMoreCenterMap.
     */
    public static final String NO_MORE_CENTER_MAP = "noMoreCenterMap";
    public static final String TAG = "mapFrag";
    public MapView mapView;
    public MapFacade map;
    /**
     * Configuration received before the map or view was ready; reloadConf applies it once and then
     * clears it.
     */
    private IDisplayConf confToLoad;
    public ViewGroup controlsContainer;
    public CheckBox myLocation;
    private LocationController locationController;
    private LocationController.SearchLocationListener locationListener;
    /**
     * After this becomes true, location updates no longer move the camera.
     */
    public boolean noMoreCenterMap = false;
    private MapLocationInitializer mapLocationInitializer;
    private ItineraryWindowLifeCycle itineraryWindowLifeCycle = new ItineraryWindowLifeCycle();
    public MapType currentMapType;
    /**
     * Set at the start of onDestroy, so map callbacks that arrive later are ignored.
     */
    private boolean isDestroyed = false;
    /**
     * Last location received; loadDisplayConf animates the camera to it when a configuration asks
     * for that.
     */
    private Location lastKnowLocation;
    public ItinerariesInfos itinerariesInfos;

    public static MapFrag newInstance() {
        MapFrag fragment = new MapFrag();
        // Arguments are set to an empty Bundle, so getArguments() is non-null for this instance.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        // onCreateView calls createInjector on this field, so it must already be assigned when the
        // view is created.
        addLifeCycle(mapLocationInitializer = new MapLocationInitializer());
    }

    private ZoomControlPresenter zoomControlPresenter;


    public MapFacadeNG mapNG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the flag stops a recreated fragment from centring the map on the first
            // location a second time.
            noMoreCenterMap = savedInstanceState.getBoolean(NO_MORE_CENTER_MAP, false);
        }
        // The instance survives configuration changes while its view is rebuilt, so fields such as
        // confToLoad and itinerariesInfos keep their values.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container);
        mapView = view.findViewById(R.id.mapview);
        // The MapView needs its own onCreate with the saved state before getMapAsync is called on
        // it.
        mapView.onCreate(savedInstanceState);
        // The injector must exist before the MapFacade is built, because the facade takes the
        // guidance injector from it.
        mapLocationInitializer.createInjector(this);
        mapNG = new MapFacadeNG(getActivity(), getActivity().getLifecycle(), mapView);
        map = new MapFacade(getActivity(), mapLocationInitializer.getGuidanceMapLocationInjector(), mapNG);
        // Ready-callback registration; onMapReady then finishes setup through initMap.
        getMapAsync(this);
        
        return view;
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MapActivity) getActivity()).getGpsCheckerLifeCycle().addListener(this);

        // The controls container and the my-location button are looked up in the activity's views,
        // not in this fragment's layout.
        controlsContainer = getActivity().findViewById(R.id.map_controls_container);
        myLocation = getActivity().findViewById(R.id.my_location);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        initLocationListener();
        BusUiProvider.getInstance().register(this);
        MapViewImpl mapViewImpl = new MapViewImpl(mapView);
        // A new presenter is built on each start; onStop unsubscribes it.
        this.zoomControlPresenter = new ZoomControlPresenter(controlsContainer, map, mapView, myLocation, mapViewImpl);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // The padding is read from measured view heights when the callback runs, 200 ms after
        // resume. The weak reference lets the fragment be collected meanwhile, and the context
        // check skips the call if the fragment is detached.
        Handler handler = new Handler();
        WeakReference<MapFrag> weakReference = new WeakReference<>(this);
        handler.postDelayed(() -> {
            if (weakReference.get() != null && weakReference.get().getContext() != null) {
                map.configureMapView(weakReference.get().getPaddingToApply());
            }
        }, 200);

    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter and location listener are released before the MapView stops, so location
        // updates no longer reach a stopped map.
        zoomControlPresenter.unsubscribe();
        removeLocationListener();
        mapView.onStop();
        BusUiProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Set first, so getMapAsync and onMapReady become no-ops during and after teardown.
        isDestroyed = true;
        ((MapActivity) getActivity()).getGpsCheckerLifeCycle().removeListener(this);
        super.onDestroy();
        map.removeUserLocationModeListener(this);
        zoomControlPresenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed along with the view, not the retained fragment, because
        // onCreateView builds a new MapView each time.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NO_MORE_CENTER_MAP, noMoreCenterMap);
        // The MapView saves its own camera state into the same bundle that onCreateView passes
        // back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Runs from onMapReady: registers for tracking-mode events, applies a deferred configuration,
     * then sets the default map type if none is stored.
     */
    private void initMap() {
        if (map != null) {
            map.addUserLocationModeListener(this);
            reloadConf();
            initFirstMapType();
        }
    }

    private void reloadConf() {
        if (confToLoad != null) {
            // If GPS is enabled, a deferred map configuration is switched to FOLLOW tracking
            // before it is applied.
            if (GpsStatus.isGpsEnabled(getContext()) && confToLoad instanceof MapDisplayConf) {
                ((MapDisplayConf) confToLoad).setTrackingMode(LocationTrackingMode.FOLLOW);
            }
            loadDisplayConf(confToLoad);
            confToLoad = null;
        }
    }

    private void initFirstMapType() {
        // A map type that is already stored in preferences is not applied here; only a missing one
        // is replaced by TELSAVEL.
        MapType mapStyle = PreferencesManager.getMapStyle(getActivity());
        if (mapStyle == null) {
            updateMapType(MapType.TELSAVEL);
        }
    }

    public void updateMapType(MapType mapType) {
        if (isMapTypeCorrect(mapType)) {
            // The preference is saved before the style loads, and itineraries are redrawn in the
            // style callback, once their layers can be added.
            PreferencesManager.setMapStyle(getActivity(), mapType);
            this.setMapType(mapType, style -> {
                replaceItineraries();
            });
        }
    }

    public void setMapType(MapType mapType, Style.OnStyleLoaded listener) {
        if (map != null) {
            if (isMapTypeCorrect(mapType)) {
                // A reload is skipped when the type is unchanged and either there is no MapboxMap
                // yet or its style has already loaded; in that last case the listener runs at once
                // with the existing style. For example, if the type is still NAVIGATION but its
                // style is still loading, execution falls through and the style is requested
                // again.
                if ((mapType == currentMapType) && (map.getMapboxMap() == null || map.getMapboxMap().getStyle() != null)) {
                    if (listener != null && map.getMapboxMap() != null && map.getMapboxMap().getStyle() != null) {
                        listener.onStyleLoaded(map.getMapboxMap().getStyle());
                    }
                    return;
                }
                currentMapType = mapType;
                map.setMapType(mapType.getValue(), listener);
            }
        }
    }

    public MapType getMapType() {
        return this.currentMapType;
    }

    /**
     * A type is valid only if it is non-null and has a non-empty value.
     */
    private boolean isMapTypeCorrect(MapType mapType) {
        return mapType != null && !TextUtils.isEmpty(mapType.getValue());
    }

    private void changeCheckStateOfTrackingButton(boolean isChecked) {
        // The change listener is removed first, so setChecked does not trigger user-toggle
        // handling; it is not put back here.
        myLocation.setOnCheckedChangeListener(null);
        myLocation.setChecked(isChecked);
    }

    @Override
    public void onEvent(LocationTrackingMode locationTrackingMode) {
        // The button is checked only for FOLLOW.
        changeCheckStateOfTrackingButton(locationTrackingMode.equals(LocationTrackingMode.FOLLOW));
        updateMyLocationBackground(locationTrackingMode);
    }

    @Override
    public MapDisplayConf getDisplayConf() {
        // State is read from the activity's MapFrag, not from this one; null is returned when
        // there is no activity or no MapActivity map fragment.
        MapDisplayConf conf = new MapDisplayConf();
        final MapFrag mapFrag = getMapFrag();
        if (mapFrag != null && getActivity() != null) {
            conf.setTrackingMode(LocationTrackingMode.FOLLOW);
            if (mapFrag.controlsContainer != null) {
                conf.setControlsDisplayed(mapFrag.controlsContainer.getVisibility() == View.VISIBLE);
            }
            conf.setItinerariesInfos(mapFrag.itinerariesInfos);

            conf.setCenterOnFocusedOne(false);
            MapDisplayConf lastMapDisplayConf = ScreenHistory.getScreenHistory(getActivity().getApplicationContext()).getLastMapDisplayConf();
            // The refresh flag is taken from the last map configuration in the screen history, and
            // is true when there is none.
            conf.setRefreshItineraries(lastMapDisplayConf != null ? lastMapDisplayConf.shouldRefreshItineraries() : true);

            MainMapScreen currentScreen = ScreenHistory.getScreenHistory(getActivity().getApplicationContext()).getCurrentScreen();
            // On guidance screens the camera follows the GPS bearing at zoom 17 with a tilt of 50.
            // Day mode holds only when the current type is NAVIGATION.
            if (currentScreen instanceof Guidance3DRunningScreen || currentScreen instanceof GuidanceStartFinishScreen) {
                conf.setGuidanceMode(true);
                conf.setBearingTrackingMode(BearingTrackingMode.GPS);
                conf.setZoomLevel(17);
                conf.setTilt(50);
                conf.setDayMode(mapFrag.getMapType() == MapType.NAVIGATION);
                conf.setExceptDeparture(true);
            }

            if (mapFrag.currentMapType != null) {
                conf.setMapType(mapFrag.currentMapType.getValue());
            }
            conf.setHomeTrackingButtonDisplayed(mapFrag.myLocation.getVisibility() == View.VISIBLE);
        } else {
            return null;
        }

        return conf;
    }

    public MapFrag getMapFrag() {
        // Returns null when the fragment is detached or the host is not a MapActivity.
        if (getActivity() != null && getActivity() instanceof MapActivity) {
            return ((MapActivity) getActivity()).getMapFrag();
        }

        return null;
    }

    @Override
    public void loadDisplayConf(IDisplayConf iDisplayConf) {
        if (iDisplayConf instanceof MapDisplayConf) {
            final MapDisplayConf mc = (MapDisplayConf) iDisplayConf;
            // Before the MapboxMap or the view exists, the configuration is stored and applied
            // later by reloadConf from initMap.
            if (map == null || map.getMapboxMap() == null || getView() == null) {
                this.confToLoad = iDisplayConf;
                return;
            }

            // Itineraries are replaced only when the configuration asks for a refresh; otherwise
            // the current ones are kept.
            if (mc.shouldRefreshItineraries()) {
                itinerariesInfos = mc.getItinerariesInfos();
            }

            if (map != null) {
                if (!mc.isVisible()) {
                    getView().setVisibility(View.GONE);
                } else {
                    getView().setVisibility(View.VISIBLE);

                    // INVISIBLE, not GONE, keeps the button's space in the layout.
                    myLocation.setVisibility(mc.isHomeTrackingButtonDisplayed() ? View.VISIBLE : View.INVISIBLE);

                    if (controlsContainer != null) {
                        controlsContainer.setVisibility(mc.controlsDisplayed() ? View.VISIBLE : View.GONE);
                    }

                    if (mc.isGuidanceMode()) {
                        // Guidance uses NAVIGATION by day and NIGHT_NAVIGATION otherwise;
                        // itineraries are redrawn in the style-loaded callback.
                        setMapType((mc.getDayMode()) ? MapType.NAVIGATION : MapType.NIGHT_NAVIGATION, style -> {
                            replaceItineraries();
                        });
                    } else {
                        // Uses the configuration's map type or the stored preference, with no
                        // style listener; itineraries are therefore redrawn below without waiting
                        // for the style.
                        loadMapTypeFromConf(mc);
                        MLog.i(TAG, (mc.getTrackingMode() == LocationTrackingMode.FOLLOW ? "Follow" : "None"));
                        // The camera animates only if at least one location has been received.
                        if (mc.shouldAnimateCameraPosition() && lastKnowLocation != null) {
                            this.map.animate(lastKnowLocation, getPaddingToApply());
                        }
                        replaceItineraries();
                    }
                }
            }
        }

    }

    public void replaceItineraries() {
        // Does nothing when there are no itineraries to show.
        if (itinerariesInfos != null && itinerariesInfos.getItineraries() != null) {
            itineraryWindowLifeCycle.clearItinerariesAndDisplayItineraries((MapActivity) getActivity(), this.itinerariesInfos);
        }
    }

    /**
     * Uses half of this fragment's measured height; when that is 0 (no view, or not measured yet),
     * it uses the decor view height divided by a resource divisor. For example, a root height of
     * 1601 gives 800, because the halving uses integer division.
     */
    public int getPaddingToApply() {
        int padding = 0;

        float paddingF = getPaddingWithRootView();
        if (paddingF == 0) {
            paddingF = getDecorViewPadding();
        }

        padding = (int) paddingF;

        return padding;
    }

    private float getPaddingWithRootView() {
        float padding = 0;

        final View rootView = getView();

        if (rootView != null) {
            final int paddingDivisor = 2;// 50%

            padding = rootView.getMeasuredHeight() / paddingDivisor;
        }

        return padding;
    }

    private float getDecorViewPadding() {
        float padding = 0;

        // decor view height divided by the configured divisor, in pixels
        TypedValue toolbarOpeningInvisible = new TypedValue();
        // Reads the divisor as a float resource value, resolving references.
        getResources().getValue(R.dimen.user_position_divisor, toolbarOpeningInvisible, true);
        float divisorOpeningToolbar = toolbarOpeningInvisible.getFloat();

        // Example: decor height 1920 with divisor 4 gives 480 px.
        padding = getActivity().getWindow().getDecorView().getMeasuredHeight() / divisorOpeningToolbar;

        // A decor view that is not measured yet gives 0.
        return padding;
    }

    public void updateMapCamera(int zoomLevel, float tilt) {
        MLog.i(TAG, "doGuidanceMode updateMapCamera, zoomLevel : " + zoomLevel + ", tilt : " + tilt + "");
        // Zoom and tilt are changed through the facade's MapViewImpl while tracking continues.
        map.mapFacadeNG.getMapViewImpl().zoomAndTiltWhileTracking(zoomLevel, tilt);
    }


    public void moveCamera(int zoomLevel, float tilt, MapFacade.CancellableListener cancellableListener) {
        map.moveCamera(zoomLevel, tilt, cancellableListener);
    }

    private void loadMapTypeFromConf(MapDisplayConf mc) {
        MapType defaultMapType = PreferencesManager.getMapStyle(getActivity());
        // When the configuration names no type, the stored preference is used; setMapType ignores
        // a null or empty type.
        setMapType((mc.getMapType() != null) ? MapType.getTypeByValue(mc.getMapType()) : defaultMapType, null);
    }

    public void updateMyLocationBackground(LocationTrackingMode trackingMode) {
        // A full configuration is built here only to test for guidance mode; while guiding, the
        // controls hide when following and show otherwise.
        MapDisplayConf mapDisplayConf = getDisplayConf();
        if (mapDisplayConf != null && controlsContainer != null && mapDisplayConf.isGuidanceMode()) {
            controlsContainer.setVisibility(trackingMode == LocationTrackingMode.FOLLOW ? View.GONE : View.VISIBLE);
        }
        myLocation.setChecked(trackingMode == LocationTrackingMode.FOLLOW);
    }

    private void initLocationListener() {
        // The listener lives from onStart to onStop, so locations arrive only while the fragment
        // is started.
        locationController = ((MapActivity) getActivity()).getLocationController();
        locationListener = new LocationController.SearchLocationListener() {
            @Override
            public void onLocationReceived(Location location) {
                // Stored before centring so a later configuration can animate to it.
                lastKnowLocation = location;
                updateLocation(location);
            }

            @Override
            public void onLocationFailed() {

            }
        };

        locationController.addListener(locationListener);
    }

    private void removeLocationListener() {
        locationController.removeListener(locationListener);
    }

    public void updateLocation(Location location) {
        // The flag is set before the async call, so only the first location queues a centring
        // animation.
        if (getActivity() != null && !noMoreCenterMap) {
            noMoreCenterMap = true;
            getMapAsync(mapboxMap -> {
                map.animate(location, getPaddingToApply());
            });
        }
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        if (!isDestroyed) {
            MLog.i(TAG, "onMapReady");
            // Limits zoom to between 2 and 19.
            mapboxMap.setMaxZoomPreference(19);
            mapboxMap.setMinZoomPreference(2);
            map.setMapboxMap(mapboxMap);
            initMap();
        }
    }

    public void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        // Does nothing before the view exists or after destruction.
        if (mapView != null && !isDestroyed) {
            mapView.getMapAsync(onMapReadyCallback);
        }
    }

    public void enableTracking() {
        // The public entry point always uses FOLLOW mode.
        enableTracking(LocationTrackingMode.FOLLOW);
    }

    private void enableTracking(LocationTrackingMode locationTrackingMode) {
        map.setUserTrackingMode(locationTrackingMode, getPaddingToApply(), false);
        // Keeps the button and controls in step with the new mode.
        updateMyLocationBackground(locationTrackingMode);
    }

    @Override
    public void onGpsLocationSatisfied() {

    }

    /**
     * Shows the address chosen in the search: the camera moves onto it at its zoom level.
     */
    public void displayAddress(GeocodedLocation location) {
        map.moveCamera(new LatLngMtp(location.getLatitude(), location.getLongitude()), location.getZoomLevel());
    }

    /**
     * Shows the address that a web link names: one match is displayed, several are offered in
     * the disambiguation chooser (of the given list type); none leaves the map as it is.
     */
    public void openFromWeb(final int disambiguationType, String address) {
        // Geocoding starts with disambiguateAddress, and its results arrive through the listener
        // below.
        new AddressGeocoder.Builder().setAddress(address).setListener(new OnGeocodingListener() {
            @Override
            public void onSingleGeocodeFound(GeocodedLocation foundLocation) {
                displayAddress(foundLocation);
            }

            @Override
            public void onMultipleGeocodesFound(List<GeocodedLocation> foundLocations) {
                // The activity is looked up when results arrive; the chosen entry is shown in the
                // same way as a single match.
                FragmentHelper.showLocationChooserDialogFragment(getActivity().getSupportFragmentManager(),
                        (location, viewKey) -> displayAddress(location), foundLocations, disambiguationType);
            }

            // Geocoding errors also leave the map unchanged.
            @Override
            public void onGeocodingError(MTPBodyError error) {
            }
        }).build(getActivity()).disambiguateAddress();
    }
}
