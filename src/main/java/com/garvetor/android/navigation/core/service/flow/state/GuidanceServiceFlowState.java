/*
 * Guidance variant of the shared flow state, built around a TravelRequestOption that it rewrites
 * before a route recompute. When a recompute is due, configureOptionForRecalculation moves the
 * option's start to the current or road-projected position. sendRecalculationStats then hands that
 * same option to GuidanceService on the main thread. HasManeuverStep sets a flag here to pick the
 * navigation downloader, and step locations close to a given step can be removed from the option.
 */
package com.garvetor.android.navigation.core.service.flow.state;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.Step;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.receiver.network.ConnectivityKeeper;
import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.GuidanceService;
import com.garvetor.android.navigation.core.service.downloader.GuidanceDownloader;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class GuidanceServiceFlowState extends BaseServiceFlowState<GuidanceDownloader> {
    private TravelRequestOption travelRequestOption;
    /**
     * Set to true by HasManeuverStep when the tree's trunk has no Maneuver instruction; it
     * defaults to false.
     */
    private boolean useNavigationDownloader;

    public boolean isInStep;
    private SnapshotState lastSnapshotState;

    public GuidanceServiceFlowState(Tree tree, TreePosition position, RecalculationHandler triggerJudge, GuidanceDownloader downloader, ConnectivityKeeper connectivityKeeper, SnapshotBuilder snapshotBuilder, WeakReference<? extends BaseService> serviceWeakReference, BaseServiceFlowState oldState, TravelRequestOption travelRequestOption, SnapshotState lastSnapshotState) {
        super(tree, position, triggerJudge, downloader, connectivityKeeper, snapshotBuilder, serviceWeakReference);
        this.travelRequestOption = travelRequestOption;
        this.isInStep = false;
        this.lastSnapshotState = lastSnapshotState;
    }

    public void setUseNavigationDownloader(boolean useNavigationDownloader) {
        this.useNavigationDownloader = useNavigationDownloader;
    }

    public boolean shouldUseNavigationDownloader() {
        return this.useNavigationDownloader;
    }

    @Override
    public void configureOptionForRecalculation() {
        // The projected location is preferred only when the position status is IN and a projection
        // exists; otherwise the raw location is used.
        Location location = getPosition().getLocation();
        if (getPosition().getStatus() == TreePosition.Status.IN) {
            if (getPosition().getProjectedLocation() != null)
                location = getPosition().getProjectedLocation();
        }

        Location startLocation = travelRequestOption.getStartLocation();
        // Copies the fields into the option's existing start Location rather than replacing it,
        // then tags its provider as CURRENT_POSITION.
        startLocation.setLatitude(location.getLatitude());
        startLocation.setLongitude(location.getLongitude());
        startLocation.setBearing(location.getBearing());
        startLocation.setSpeed(location.getSpeed());
        startLocation.setAccuracy(location.getAccuracy());
        startLocation.setProvider("CURRENT_POSITION");
        travelRequestOption.setStartLocation(startLocation);

        // Unless the fastest itinerary is to be selected, the guidance selection falls back to
        // index 0.
        if (!travelRequestOption.shouldSelectFastestIti())
            travelRequestOption.setGuidanceSelectedIndex(0);
        // Signature use is turned on only when no step locations remain; for example, 0 steps
        // gives true and 2 steps gives false.
        travelRequestOption.setUseSignature(travelRequestOption.getStepLocations().size() == 0);
    }

    @Override
    public void sendRecalculationStats(final RecalculationHandler.Cause cause) {
        final Location newLocation = getPosition().getLocation();
        // Posts to the main looper so onRecompute runs on the main thread; the location is
        // captured now, but the service is looked up only when the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((GuidanceService) getService()).onRecompute(newLocation, travelRequestOption, cause);
            }
        });
    }

    @Override
    public DistanceUnit getDistanceUnit() {
        return travelRequestOption.getDistanceUnit();
    }

    public TravelRequestOption getTravelRequestOption() {
        return travelRequestOption;
    }

    // Removes the first step location lying within 250 m of the given step.
    public void removeStepFromTravelRequestOptions(Step step) {
        List<Location> locations = travelRequestOption.getStepLocations();
        for (Location location : locations) {
            float[] result = new float[3];
            // distanceBetween writes the distance in metres into result[0]; a step location 180 m
            // away is removed, while one 300 m away is kept.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), step.getLatitude(), step.getLongitude(), result);
            if (result[0] <= 250.0F) {
                // Breaking right after the removal means only one location is removed and the loop
                // does not go on over the modified list.
                locations.remove(location);
                break;
            }
        }
    }

    public SnapshotState getLastSnapshotState() {
        return lastSnapshotState;
    }
}
