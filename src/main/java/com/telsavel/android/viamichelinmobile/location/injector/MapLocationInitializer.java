/*
 * Chooses which injector feeds the map's location: the guidance injector while a GuidanceScreen is
 * loaded, and the real one for any other screen. createInjector must succeed before onStart,
 * because launchInjector starts the chosen injector without checking it for null. onStart
 * subscribes to MapActivity's screen and GPS-check events and launches the injector for the last
 * loaded screen. onStop unsubscribes and stops the running injector. Only one injector runs at a
 * time, and lastInjector tracks it.
 */
package com.telsavel.android.viamichelinmobile.location.injector;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.ScreenController;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.location.GpsCheckerLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

public class MapLocationInitializer extends LifeCycle<Fragment>
        implements GpsCheckerLifeCycle.GpsCheckerListener {

    RealMapLocationInjector realMapLocationInjector;
    GuidanceMapLocationInjector guidanceMapLocationInjector;
    ScreenController.OnLoadScreenListener screenListener;

    /**
     * The injector most recently started. It is still set after onStop stops it.
     */
    private MapLocationInjector lastInjector;

    private static RealMapLocationInjector createRealMapLocationInjector(Context applicationContext, MapFrag mapFrag) {
        return new RealMapLocationInjector(applicationContext, mapFrag);
    }

    private static GuidanceMapLocationInjector createGuidanceMapLocationInjector(Context applicationContext, MapFrag mapFrag) {
        return new GuidanceMapLocationInjector(applicationContext, mapFrag);
    }

    public MapLocationInitializer() {
        this.screenListener = createScreenListener();
    }

    public void createInjector(MapFrag mapFrag) {

        Context applicationContext = getApplicationContext();
        // Both injectors are created only when an application context is available. Otherwise they
        // stay null.
        if (applicationContext != null) {
            this.guidanceMapLocationInjector = createGuidanceMapLocationInjector(applicationContext, mapFrag);
            this.realMapLocationInjector = createRealMapLocationInjector(applicationContext, mapFrag);
        }
    }

    @Override
    public void onStart(Fragment owner) {
        super.onStart(owner);

        ((MapActivity) getActivity()).getGpsCheckerLifeCycle().addListener(this);

        // Subscribe to screen events to launch the right injector
        ((MapActivity) getActivity()).getScreenController().addOnLoadScreenListListener(screenListener);
        // forceLaunch restarts the injector even if it is the same one as before, since onStop
        // stopped it.
        launchInjector(((MapActivity) getActivity()).getScreenController().retrieveLastLoadedScreen(), true);
    }

    @Override
    public void onStop(Fragment owner) {
        super.onStop(owner);

        ((MapActivity) getActivity()).getScreenController().removeOnLoadScreenListener(screenListener);
        ((MapActivity) getActivity()).getGpsCheckerLifeCycle().removeListener(this);

        if (lastInjector != null) {
            lastInjector.stop();
        }
    }

    private ScreenController.OnLoadScreenListener createScreenListener() {
        // The reload flag is ignored: screen changes never force a restart, so reloading the same
        // kind of screen keeps the running injector.
        return (screen, reload) -> launchInjector(screen, false);
    }

    private void launchInjector(MainMapScreen screen, boolean forceLaunch) {
        // Select the injector
        MapLocationInjector mapLocationInjector;

        if (screen instanceof GuidanceScreen) {
            mapLocationInjector = guidanceMapLocationInjector;
        } else {
            mapLocationInjector = realMapLocationInjector;
        }

        // re-start mapLocationInjector only if a new one is used
        if (mapLocationInjector != lastInjector || forceLaunch) {
            if (lastInjector != null) {
                lastInjector.stop();
            }
            mapLocationInjector.start();
        }

        // Update last usage reference
        lastInjector = mapLocationInjector;
    }

    public GuidanceMapLocationInjector getGuidanceMapLocationInjector() {
        return guidanceMapLocationInjector;
    }

    @Override
    public void onGpsLocationSatisfied() {
        // Restarting re-runs the permission check in GoogleLocationController.start, so updates
        // begin once location becomes available.
        if (lastInjector != null) {
            lastInjector.stop();
            lastInjector.start();
        }
    }
}
