/*
 * Map-matches incoming locations onto a tree of branches and posts each resulting TreePosition on
 * the bus. Each new location is queued as a task on a single-thread executor, which start creates.
 * Each task, when it runs, reads the current matcher, builds a branch report and turns it into a
 * TreePosition whose traveled distance is kept by updateDistanceTraveled. Tree events replace the
 * matcher or reset that distance, and an updated tree re-locates the last known fix. Until start
 * is called, or after stop, locations are dropped silently.
 */
package com.garvetor.android.navigation.core.mapmatching;

import android.location.Location;
import android.os.Process;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusPoster;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.BranchMatcher;
import com.garvetor.android.navigation.core.mapmatching.matcher.BranchMatcherFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TreeLocator extends BusPoster<TreePosition> {
    /**
     * A backward jump larger than this is taken as a real position change rather than noise when
     * backtracking is off.
     */
    public static final int DISTANCE_MAX_TO_ALLOW_BACK_IN_METER = 250;

    private BranchMatcherFactory branchMatcherFactory;
    private ExecutorService mapMatchingPoolExecutor;
    /**
     * Volatile because tree events write it while the executor thread reads it inside tasks.
     */
    private volatile BranchMatcher matcher;
    /**
     * Distance along the tree reported with each position; it is reset by NewTree and by clean.
     */
    private double distanceTraveledOnTree = 0;
    private boolean allowBacktracking;
    /**
     * Remembered so an updated tree can be matched at once against the most recent fix.
     */
    private Location lastLocation;

    TreeLocator(BusProvider busProvider, BranchMatcherFactory branchMatcherFactory, boolean allowBacktracking) {
        super(busProvider);
        this.branchMatcherFactory = branchMatcherFactory;
        this.allowBacktracking = allowBacktracking;
    }

    public TreeLocator(BusProvider busProvider, boolean allowBacktracking) {
        this(busProvider, new BranchMatcherFactory(), allowBacktracking);
    }

    public synchronized void onEventBackgroundThread(BusEvent.NewTree event) {
        // Only the distance is reset; the matcher stays until an UpdatedTree event replaces it.
        this.distanceTraveledOnTree = 0;
    }

    public synchronized void onEventBackgroundThread(BusEvent.UpdatedTree event) {
        // After swapping the matcher, the last fix is re-queued so a position on the new tree is
        // posted without waiting for the next location.
        this.matcher = branchMatcherFactory.getBranchMatcher(event.getShipment());
        launchLocateTask(lastLocation);
    }

    public void onEventBackgroundThread(BusEvent.NewLocation aLocation) {
        // The task is queued before lastLocation is stored, so a concurrent tree update may replay
        // the previous fix.
        launchLocateTask(aLocation.getShipment());
        lastLocation = aLocation.getShipment();
    }

    public synchronized void launchLocateTask(Location location) {
        // With no executor or a null location, nothing is queued and no position is posted.
        if (mapMatchingPoolExecutor != null && location != null) {
            mapMatchingPoolExecutor.execute(new MapMatchingTask(this, location));
        }
    }

    @Override
    public BusEvent createEventToPost(TreePosition shipment) {
        return new BusEvent.NewTreePosition(shipment);
    }

    /**
     * With a null matcher the report is null, which yields a position carrying only the raw
     * location.
     */
    public TreePosition locateOnTree(BranchMatcher matcher, Location location) {
        BranchReport branchReport = createBranchReport(matcher, location);
        return createTreePositionFromReport(branchReport, location);
    }

    private TreePosition createTreePositionFromReport(BranchReport branchReport, Location location) {
        // Default result holding just the raw location, kept when the report has no projection.
        TreePosition treePosition = new TreePosition(location);
        if (reportHasProjection(branchReport)) {
            SegmentReport segmentReport = branchReport.getSegmentReport();
            // The traveled distance is updated only for projected fixes, so unmatched fixes leave
            // it unchanged.
            double distanceTraveled = updateDistanceTraveled(segmentReport);
            SegmentProjection projection = segmentReport.getProjection();
            treePosition = new TreePosition(location, projection.getProjectedLocation(),
                    TreePosition.Status.getStatusFromMapMatchingState(branchReport.getSegmentReport().getState()),
                    branchReport.getBranch(), projection.getSegment(), distanceTraveled,
                    projection.getDistanceToSegment());
        }
        return treePosition;
    }

    private boolean reportHasProjection(BranchReport branchReport) {
        if (branchReport == null) {
            return false;
        }
        SegmentReport segmentReport = branchReport.getSegmentReport();
        return segmentReport != null && segmentReport.getProjection() != null;
    }

    private BranchReport createBranchReport(BranchMatcher branchMatcher, Location location) {
        // Returns null when no tree has been matched yet.
        return branchMatcher != null ? branchMatcher.buildBranchReportForLocation(location) : null;
    }

    private synchronized double updateDistanceTraveled(SegmentReport segmentReport) {
        double distanceFromTreeStart = segmentReport.getDistanceTraveled();
        if (!allowBacktracking) {
            // Forward progress is always accepted, and so is a backward jump of more than 250 m.
            // For example, with 1000 stored, 900 keeps 1000 (100 back), 700 sets 700 (300 back),
            // and 1100 sets 1100.
            if (distanceFromTreeStart > this.distanceTraveledOnTree ||
                    this.distanceTraveledOnTree - distanceFromTreeStart > DISTANCE_MAX_TO_ALLOW_BACK_IN_METER) {
                this.distanceTraveledOnTree = distanceFromTreeStart;
            }
        } else {
            // With backtracking allowed, the latest matched distance is taken as is, even when it
            // goes back.
            this.distanceTraveledOnTree = distanceFromTreeStart;
        }
        return this.distanceTraveledOnTree;
    }

    public BranchMatcher getMatcher() {
        return matcher;
    }

    /**
     * Calling stop first discards any running or queued tasks from a previous run. One thread
     * makes tasks run in submission order, so distances are updated in the order fixes arrived.
     */
    public void start() {
        stop();
        mapMatchingPoolExecutor = Executors.newSingleThreadExecutor();
    }

    public synchronized void stop() {
        if (mapMatchingPoolExecutor != null) {
            // shutdownNow interrupts the running task and drops queued ones; nulling the field
            // makes later launches no-ops until start.
            mapMatchingPoolExecutor.shutdownNow();
            mapMatchingPoolExecutor = null;
        }
    }

    public synchronized void clean() {
        // Restarting drops pending tasks before the state is cleared, so no stale task posts
        // against the old matcher after the reset.
        start();
        distanceTraveledOnTree = 0;
        // Until the next UpdatedTree, located positions carry only the raw location.
        matcher = null;
    }

    private class MapMatchingTask implements Runnable {
        /**
         * A queued task holds the locator only weakly, so it does not keep the locator reachable;
         * if the locator is gone, the task does nothing.
         */
        private WeakReference<TreeLocator> locatorWeakReference;
        private Location location;

        private MapMatchingTask(TreeLocator treeLocator, Location location) {
            this.locatorWeakReference = new WeakReference<>(treeLocator);
            this.location = location;
        }


        @Override
        public void run() {
            // Lowers the executor thread's priority so map matching yields to foreground work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            TreeLocator treeLocator = locatorWeakReference.get();
            if (treeLocator != null) {
                // The matcher is read when the task runs, not when it was queued, so a fix queued
                // before a tree update is matched on the newer tree.
                treeLocator.post(treeLocator.locateOnTree(treeLocator.getMatcher(), location));
            }
        }
    }
}
