/*
 * Roaming variant of the shared flow state: it carries only a distance unit and reports recomputes
 * to RoamingService. It has no travel request option, so its option preparation does nothing and
 * ShouldUpdateTreeStep goes straight to reporting.
 */
package com.garvetor.android.navigation.core.service.flow.state;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.receiver.network.ConnectivityKeeper;
import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.RoamingService;
import com.garvetor.android.navigation.core.service.downloader.RoamingDownloader;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;

import java.lang.ref.WeakReference;

public class RoamingServiceFlowState extends BaseServiceFlowState<RoamingDownloader> {
    private DistanceUnit distanceUnit;

    public RoamingServiceFlowState(Tree tree, TreePosition position, RecalculationHandler triggerJudge, RoamingDownloader downloader, ConnectivityKeeper connectivityKeeper, SnapshotBuilder snapshotBuilder, WeakReference<? extends BaseService> serviceWeakReference, BaseServiceFlowState oldState, DistanceUnit distanceUnit) {
        super(tree, position, triggerJudge, downloader, connectivityKeeper, snapshotBuilder, serviceWeakReference);
        this.distanceUnit = distanceUnit;
    }

    @Override
    public void configureOptionForRecalculation() {
    }

    @Override
    public void sendRecalculationStats(final RecalculationHandler.Cause cause) {
        final Location newLocation = getPosition().getLocation();
        // Posts to the main looper so onRecompute runs on the main thread with the location
        // captured at call time; the service is fetched from the weak reference only when the
        // runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((RoamingService) getService()).onRecompute(newLocation, cause);
            }
        });
    }

    @Override
    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

}
