/*
 * While guidance runs, feeds the map from guidance bus snapshots rather than from fused provider
 * callbacks. Near the route it injects the position projected onto the route; farther away it
 * injects the raw current location. start and stop register and unregister on the bus on top of
 * the base class's fused subscription. That subscription's last fix is used as a fallback when the
 * service state changes away from map matching.
 */
package com.telsavel.android.viamichelinmobile.location.injector;

import android.content.Context;
import android.location.Location;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.location.GoogleLocationController;

/** Injects the guidance snapshot locations into the map. */
public class GuidanceMapLocationInjector extends MapLocationInjector
        implements GoogleLocationController.GoogleLocationListener {
    /**
     * Compared with getDistanceToSegment, in that method's units. Example: 12 injects the
     * projected position, while 30 or 45 injects the raw location.
     */
    static final int LIMIT_TO_SWITCH_TO_REAL_LOCATION = 30;

    GuidanceMapLocationInjector(Context applicationContext, MapFrag mapFrag) {
        super(applicationContext, mapFrag);
    }

    @Override
    public void start() {
        super.start();
        GuidanceBus.getInstance().register(this);
    }

    @Override
    public void stop() {
        super.stop();
        GuidanceBus.getInstance().unregister(this);
    }

    public void onEvent(BusEvent.NewSnapshot<GuidanceSnapshot> event) {
        final GuidanceSnapshot snapshot = event.getShipment();
        if (snapshot.getDistanceToSegment() < LIMIT_TO_SWITCH_TO_REAL_LOCATION) {
            injectLocation(buildProjectedLocation(snapshot));
        } else {
            injectLocation(snapshot.getCurrentLocation());
        }
    }

    /**
     * Any state other than MAPMATCHING or NETWORK_WAITING_BACKGROUND falls back to the last fused
     * fix. Nothing is injected if no fix has arrived yet.
     */
    public void onEvent(BusEvent.ServiceStateChanged event) {
        if (event.getShipment() != BaseServiceFlowState.ServiceState.MAPMATCHING
                && event.getShipment() != BaseServiceFlowState.ServiceState.NETWORK_WAITING_BACKGROUND) {
            final var location = getLastLocation();
            if (location != null) {
                injectLocation(location);
            }
        }
    }

    private Location buildProjectedLocation(final GuidanceSnapshot snapshot) {
        // The copy keeps the current location's provider, time, accuracy and other fields. Only
        // latitude, longitude and bearing are replaced with the projected ones.
        final Location projectionLocation = new Location(snapshot.getCurrentLocation());
        projectionLocation.setLatitude(snapshot.getProjectedLocation().getLatitude());
        projectionLocation.setLongitude(snapshot.getProjectedLocation().getLongitude());
        projectionLocation.setBearing(snapshot.getProjectedLocation().getBearing());
        return projectionLocation;
    }

    /**
     * Fused updates still arrive here, which keeps the controller's last location filled for the
     * state-change fallback above.
     */
    @Override
    public void onLocationChanged(Location location) {
        // nothing to do because we use bus events to get locations
    }
}
