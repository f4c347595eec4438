/*
 * Runs a roaming session: a start location and distance unit seed a flow, and each start, stop,
 * recomputation and request error is reported to a RoamingNotifier. The factory overrides give the
 * inherited machinery its roaming parts: a downloader, a recalculation handler, a snapshot
 * builder, a back-tracking tree locator and a response converter. All of these share the
 * RoamingBus singleton. The notifier is installed by RoamingServiceConnector when the binding
 * connects, so it must be set before startRoamingAtLocationWithUnit or stopRoaming is called.
 */
package com.garvetor.android.navigation.core.service;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.RoamingBus;
import com.garvetor.android.navigation.core.converter.NavigationResponseConverter;
import com.garvetor.android.navigation.core.converter.RoamingResponseConverter;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.connector.LocalBinder;
import com.garvetor.android.navigation.core.service.downloader.RoamingDownloader;
import com.garvetor.android.navigation.core.service.flow.RoamingFlow;
import com.garvetor.android.navigation.core.service.lifecycle.TreeLocatorLifeCycle;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.recalcul.RoamingRecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.builder.RoamingSnapshotBuilder;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;

public class RoamingService extends BaseService<RoamingDownloader> {

    private DistanceUnit distanceUnit;

    private RoamingNotifier roamingNotifier;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void setupLifeCycles() {
        super.setupLifeCycles();
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        // The base result is discarded in favour of a LocalBinder wrapping this instance.
        // RoamingServiceConnector casts it back to reach the service's public methods directly.
        return new LocalBinder<>(this);
    }

    public void startRoamingAtLocationWithUnit(Location startLocation, DistanceUnit unit) {
        // Logging starts only in debuggable builds, and only when a logger exists. stopRoaming
        // mirrors this with stopLog.
        if (debuggable) {
            if (loggingLifeCycle.getLogger() != null) {
                loggingLifeCycle.getLogger().startLog(getLogType());
            }
        }

        // A null start location skips the configuration download, the notifier and the flow, and
        // only a RoamingErrorEvent is posted.
        if (startLocation == null) {
            getBus().post(new BusEvent.RoamingErrorEvent());
        } else {
            downloadConfiguration();
            // createFlow reads distanceUnit, so the unit must be stored before any flow is built
            // from this start.
            this.distanceUnit = unit;
            roamingNotifier.onRoamingStart(startLocation);
            Bundle bundle = new Bundle();
            // The key matches the one BaseServiceConnector uses for its bind extras, so both entry
            // points deliver the first fix under the same name.
            bundle.putParcelable("FIRST_LOCATION", startLocation);
            launchFlow(bundle);
        }
    }

    public void stopRoaming() {
        // The last position is read from the flow's last state before the flow is destroyed, so
        // the notifier gets the final known fix, or null if none was recorded.
        Location lastLocation = getLastLocation();
        roamingNotifier.onRoamingStop(lastLocation);
        destroyFlow();
        if (debuggable) {
            if (loggingLifeCycle.getLogger() != null) {
                loggingLifeCycle.getLogger().stopLog();
            }
        }
    }

    private Location getLastLocation() {
        // Each link of the chain may be missing, for example when stopping before any position was
        // processed, and every such case yields null instead of dereferencing it.
        if (flow == null || flow.getLastState() == null || flow.getLastState().getPosition() == null) return null;
        return flow.getLastState().getPosition().getLocation();
    }

    @Override
    public BusProvider getBus() {
        // Every bus user created below gets this same singleton, so their events share one bus.
        return RoamingBus.getInstance();
    }

    @Override
    public RoamingDownloader createDownloader() {
        return new RoamingDownloader(this, getBus());
    }

    @Override
    public RecalculationHandler createRecalculationHandler() {
        return new RoamingRecalculationHandler();
    }

    @Override
    public SnapshotBuilder createSnapshotBuilder() {
        return new RoamingSnapshotBuilder();
    }

    @Override
    public TreeLocatorLifeCycle createTreeLocatorLifeCycle() {
        // The back-tracking variant of the tree locator is used for roaming.
        return TreeLocatorLifeCycle.createWithBackTracking(getBus());
    }

    @Override
    public NavigationResponseConverter createNavigationResponseConverter() {
        return new RoamingResponseConverter(getBus());
    }

    @Override
    protected RoamingFlow createFlow() {
        return new RoamingFlow.Builder(this)
                .setDistanceUnit(distanceUnit)
                .build();
    }

    /**
     * Only forwards the new location and its recalculation cause to the notifier, with no change
     * to the flow here.
     */
    public void onRecompute(Location newLocation, RecalculationHandler.Cause cause) {
        roamingNotifier.onRecompute(newLocation, cause);
    }

    /**
     * A request error is reported to the notifier with the last known position, which may be null,
     * and is then re-posted as a RoamingErrorEvent on the roaming bus.
     */
    public void onEvent(BusEvent.RequestErrorEvent event) {
        roamingNotifier.onError(getLastLocation());
        getBus().post(new BusEvent.RoamingErrorEvent());
    }

    public void setRoamingNotifier(RoamingNotifier notifier) {
        this.roamingNotifier = notifier;
    }

    @Override
    protected String getLogType() {
        return "Roaming";
    }
}
