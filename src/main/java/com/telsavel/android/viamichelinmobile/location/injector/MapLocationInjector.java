/*
 * Base for injectors that push a Location into the Mapbox location component. Each instance owns
 * its own GoogleLocationController and registers itself as that controller's listener, and
 * subclasses decide which locations to inject. The paused flag is set by stop and pause and
 * cleared by start and unPause. It suppresses injections that are still queued.
 */
package com.telsavel.android.viamichelinmobile.location.injector;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.location.LocationComponent;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.location.GoogleLocationController;

/** Inject the location into the Mapbox's location component. */
abstract class MapLocationInjector implements GoogleLocationController.GoogleLocationListener {

    private final Context applicationContext;

    GoogleLocationController googleLocationController;
    /**
     * Read when the posted task runs, not when injectLocation is called, so a location queued
     * before stop or pause is dropped.
     */
    private boolean paused = false;

    private MapFrag mapFrag;

    MapLocationInjector(Context applicationContext, MapFrag mapFrag) {
        this.applicationContext = applicationContext;
        this.googleLocationController = new GoogleLocationController();
        this.mapFrag = mapFrag;
    }

    protected void start() {
        paused = false;
        googleLocationController.start(applicationContext, this);
    }

    protected void stop() {
        paused = true;
        googleLocationController.stop();
    }

    void injectLocation(Location location) {
        // getMapAsync may call back later, and posting to the main looper makes the Mapbox call
        // run on the main thread.
        mapFrag.getMapAsync(mapboxMap ->
                        // Forcing the location update may throw inside Mapbox, so failures are only logged
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!paused) {
                                try {
                                    final LocationComponent locationComponent = mapboxMap.getLocationComponent();
                                    // Locations that arrive while the component is not activated
                                    // are dropped without notice.
                                    if (locationComponent.isLocationComponentActivated()) {
                                        locationComponent.forceLocationUpdate(location);
                                    }
                                } catch (RuntimeException re) {
                                    re.printStackTrace();
                                }
                            }
                        }));
    }

    /**
     * Null until the controller has forwarded a fix to this injector.
     */
    Location getLastLocation() {
        return googleLocationController.getLastLocation();
    }

    public void pause() {
        paused = true;
    }

    public void unPause() {
        paused = false;
    }
}
