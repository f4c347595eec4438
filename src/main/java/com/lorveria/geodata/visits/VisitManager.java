/*
 * Turns a stream of location samples into visits and traces, and keeps the visit groups that home
 * and work detection reads. processLocation is the entry point: it ends the current visit when a
 * sample arrives too late or too far from the visit start, starts a new one, and records every
 * sample. Ending a visit either emits an SPTVisit or reports the samples to the TraceListener. An
 * emitted visit gets a home or work type, joins the nearest group and schedules checkFilters. The
 * count, start sample, last sample and sample list are written to shared preferences as they
 * change and read back by the constructor, so a visit in progress continues after a restart.
 */
package com.lorveria.geodata.visits;

import android.content.Context;

import com.lorveria.geodata.model.GeoPoint;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.model.SPTVisit;
import com.lorveria.geodata.model.VisitGroup;
import com.lorveria.geodata.traces.TraceListener;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.SharedPrefHelper;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.network.DelayedTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class VisitManager {

    /**
     * Single process-wide instance, created by the first getInstance call.
     */
    private static VisitManager instance;

    //region Attributes
    private final VisitListener listener;
    private final TraceListener traceManager;
    /**
     * Schedules the checkFilters run triggered by updateVisitGroups instead of calling it
     * directly.
     */
    private final DelayedTask throttler = new DelayedTask(10L);
    /**
     * homePlace and workPlace are null until checkFilters loads them or setPlace sets them;
     * updatePlace may change their coordinates in place.
     */
    private GeoPoint homePlace;
    private GeoPoint workPlace;
    /**
     * Samples recorded since the current visit started; startVisit resets it to 0 and
     * recordLocation increments it, so the first sample of a visit makes it 1.
     */
    private int locationCount = 0;
    /**
     * The last recorded sample, used for the time-gap test and as the departure sample when a
     * visit ends.
     */
    private LocationSample previousLocation = null;
    /**
     * First sample of the current visit; the distance test and the arrival time are measured from
     * it.
     */
    private LocationSample visitStartLocation = null;
    /**
     * Visit clusters loaded from storage; updateVisitGroups grows and trims them, and processVisit
     * saves them.
     */
    private final CopyOnWriteArrayList<VisitGroup> visitGroups;
    /**
     * Samples of the current visit, capped at the remote maximum by addLocation; startVisit and
     * trimLocations replace it with a new list.
     */
    public ArrayList<LocationSample> currentLocations;
    //endregion

    //region Public methods

    private VisitManager(Context context, VisitListener visitListener, TraceListener traceListener) {
        listener = visitListener;
        traceManager = traceListener;
        // visitStartLocation is restored in loadState, so a visit in progress continues after
        // construction.
        loadState(context);
        visitGroups = VisitStorage.loadGroups(context);
    }

    /**
     * Synchronized so only one instance is built; once it exists, the context and listeners of
     * later calls are ignored.
     */
    public static synchronized VisitManager getInstance(Context context, VisitListener visitListener, TraceListener traceListener) {
        if (instance == null) {
            instance = new VisitManager(context, visitListener, traceListener);
        }

        return instance;
    }

    /**
     * Does nothing without a visit listener. Reloads both places from storage each time, replacing
     * the fields, then runs updatePlace for Work and then for Home.
     */
    public void checkFilters(Context context) {
        if (listener == null)return;

        homePlace = VisitStorage.loadHomePlace(context);
        workPlace = VisitStorage.loadWorkPlace(context);

        // homeFilled holds the Work result and workFilled the Home result; each is reported under
        // the filter it was computed for, with Work reported first.
        boolean homeFilled = FilterUtils.updatePlace(context, SPTVisit.SPTVisitFilter.Work, homePlace, workPlace, visitGroups);
        boolean workFilled = FilterUtils.updatePlace(context, SPTVisit.SPTVisitFilter.Home, homePlace, workPlace, visitGroups);

        if (homeFilled){
            listener.onFilterReady(context, SPTVisit.SPTVisitFilter.Work);
        }
        if (workFilled){
            listener.onFilterReady(context, SPTVisit.SPTVisitFilter.Home);
        }
    }

    public void processVisit(Context context, SPTVisit sptVisit) {
        // Only visits that FilterUtils2 accepts for Home or Work join a group, and the whole group
        // list is saved right after.
        if(VisitStorage.matchesVisit(context, sptVisit)){
            updateVisitGroups(context, sptVisit);
            VisitStorage.saveGroups(context, visitGroups);
        }
    }

    public GeoPoint getPlace(SPTVisit.SPTVisitFilter visitFilter){
        switch (visitFilter){
            case Home:
                return homePlace;
            case Work:
                return workPlace;
        }
        return null;
    }

    /**
     * Updates the field and storage together; filters other than Home and Work change nothing.
     */
    public void setPlace(Context context, SPTVisit.SPTVisitFilter visitFilter, GeoPoint place){
        switch (visitFilter){
            case Home:
                homePlace = place;
                VisitStorage.saveHomePlace(context, place);
                break;
            case Work:
                workPlace = place;
                VisitStorage.saveWorkPlace(context, place);
                break;
        }
    }

    public synchronized void processLocation(Context context, LocationSample locationSample) {
        // Both tests are skipped until a previous sample and a start sample exist. The gap test
        // compares this sample with the last one, the distance test with the visit start. A long
        // gap takes priority, and both outcomes end the current visit and start a new one at this
        // sample.
        if ((previousLocation != null && visitStartLocation != null)) {
            boolean isGapTooLong = VisitUtils.exceedsTimeGap(context, locationSample, previousLocation);
            boolean distanceFarFromStart = VisitUtils.isBeyondDistance(context, locationSample, visitStartLocation);

            if (isGapTooLong) {
                finishCurrentVisit(context);
                startVisit(context, locationSample);
            } else if (distanceFarFromStart) {
                handleFarLocation(context, locationSample);
            }
        }

        // Covers the very first sample and any state that was loaded without a start sample.
        if (visitStartLocation == null) {
            startVisit(context, locationSample);
        }
        // Recording comes last so that finishCurrentVisit above still sees the old visit's last
        // sample in previousLocation; after a startVisit, this sample becomes count 1 of the new
        // visit.
        recordLocation(context, locationSample);
    }
    //endregion

    //region Private methods
    private void startVisit(Context context, LocationSample locationSample) {
        // A null sample leaves the current visit untouched.
        if (locationSample == null) return;
        LogManager.logInternal("VisitManager", "Starting a new visit", LogManager.Level.DEBUG);

        locationCount = 0;
        visitStartLocation = locationSample;
        // The new empty list reaches storage only when recordLocation next writes the list key.
        currentLocations = new ArrayList<>();

        SharedPrefHelper.putInt2(context, "SPT_VM_CURRENT_VISIT_LOCATION_COUNT", locationCount);
        SharedPrefHelper.putObject(context, "SPT_VM_CURRENT_VISIT_START_LOCATION", visitStartLocation);
    }

    /**
     * locationSample is the departure sample. The visit is typed against the groups before
     * processVisit may add it to one, and the listener is told last, after any group save.
     */
    private void endVisit(Context context, LocationSample locationSample) {
        LogManager.logInternal("VisitManager", "Ending Visit and sending it to GeoDataManager. It has " + currentLocations.size() + " locations", LogManager.Level.DEBUG);
        LocationSample visitLocation = visitStartLocation;
        SPTVisit sptVisit = new SPTVisit();
        sptVisit.setPositionFrom(visitLocation);

        // Arrival falls back to 0 when no start sample exists.
        long arrivalTime = (visitLocation == null) ? 0 : visitLocation.getTimestamp();

        sptVisit.setArrivalTime(arrivalTime);
        sptVisit.setDepartureTime(locationSample.getTimestamp());
        sptVisit.setLocations(currentLocations);

        FilterUtils.assignVisitFilter(context, sptVisit, visitGroups);
        processVisit(context, sptVisit);
        listener.onVisitReady(context, this, sptVisit);
    }

    private void finishCurrentVisit(Context context) {
        // Needs both a start and a last sample. Duration runs from the start sample to the last
        // one: with managerTmin 5 the limit is 300000 ms, so 6 minutes with 3 samples ends a
        // visit, and 4 minutes with 3 samples becomes a trace. Any duration with one sample or
        // none goes to traceLocation.
        if ((previousLocation == null || visitStartLocation == null)) return;

        long time = (previousLocation.getTimestamp() - visitStartLocation.getTimestamp());

        int traceGap = (int) RemoteParams.RemoteParamsHolder.getInstance(context).getVisitParams().getManagerTmin();
        boolean isVisitTime = time > TimeUnit.MINUTES.toMillis(traceGap);

        boolean enoughLocations = locationCount > 1;

        if (isVisitTime && enoughLocations) {
            LogManager.logInternal("VisitManager", "Ending current visit with location", LogManager.Level.DEBUG);
            endVisit(context, previousLocation);
        } else if (!isVisitTime && enoughLocations) {
            // The listener gets a copy that is independent of currentLocations.
            ArrayList<LocationSample> traceLocations = new ArrayList<>(currentLocations);
            traceManager.onTraceFinished(context, traceLocations);
        } else {
            traceLocation(context);
        }
    }

    private void handleFarLocation(Context context, LocationSample locationSample) {
        LogManager.debug("VisitManager", "Location is considered too far away to be part of the same visit");

        // Same finish-then-start order as for a long time gap.
        finishCurrentVisit(context);
        startVisit(context, locationSample);
    }

    private void loadState(Context context) {
        // Keys match those written by startVisit and recordLocation, so the restored fields
        // continue the visit where it stopped.
        currentLocations = SharedPrefHelper.getList(context, "VM_CURRENT_VISIT_LOCATIONS_LIST", LocationSample[].class);

        locationCount = SharedPrefHelper.getInt2(context, "SPT_VM_CURRENT_VISIT_LOCATION_COUNT");
        previousLocation = SharedPrefHelper.getObject(context, "SPT_VM_PREVIOUS_LOCATION", LocationSample.class);
        visitStartLocation = SharedPrefHelper.getObject(context, "SPT_VM_CURRENT_VISIT_START_LOCATION", LocationSample.class);
    }

    private void recordLocation(Context context, LocationSample locationSample) {
        if (locationSample == null) return;

        locationCount++;
        // From the second sample of a visit on, the listener gets the previous sample before
        // previousLocation is overwritten.
        if (locationCount > 1) {
            traceManager.onTraceGap(context, previousLocation);
        }

        previousLocation = locationSample;
        RemoteParams remoteParams = RemoteParams.RemoteParamsHolder.getInstance(context);
        // The cap is read from remote params on every sample.
        int maxLocations = remoteParams.getVisitParams().getVisitsMaxLocs();
        addLocation(locationSample, maxLocations);
        LogManager.logInternal("VisitManager", "Adding location to current visit. Current Visit has " + currentLocations.size() + " locations", LogManager.Level.DEBUG);
        SharedPrefHelper.putList(context, "VM_CURRENT_VISIT_LOCATIONS_LIST", currentLocations);
        SharedPrefHelper.putInt2(context, "SPT_VM_CURRENT_VISIT_LOCATION_COUNT", locationCount);
        SharedPrefHelper.putObject(context, "SPT_VM_PREVIOUS_LOCATION", previousLocation);
    }

    /**
     * When full, the list keeps its first maxLocations - 1 samples and the new one is appended.
     * With a cap of 50, a full list keeps samples 1 to 49 plus the newest, so the earliest samples
     * survive and only the last slot turns over. A cap of 0 or less trims to an empty list and
     * still adds the sample.
     */
    private void addLocation(LocationSample locationSample, int maxLocations) {
        if (currentLocations.size() >= maxLocations) {
            trimLocations(maxLocations - 1);
        }
        currentLocations.add(locationSample);
    }

    /**
     * Copies the first maxLocations entries into a new list; the argument must not exceed the
     * current size.
     */
    private void trimLocations(int maxLocations) {
        ArrayList<LocationSample> keeper = new ArrayList<>();
        for (int index = 0; index < maxLocations; index++) {
            keeper.add(currentLocations.get(index));
        }
        currentLocations = keeper;
    }

    private void traceLocation(Context context) {
        // Reports only a lone last sample. From finishCurrentVisit this is reached only with
        // locationCount at 1 or less and a non-null previousLocation, so the first branch applies
        // there.
        if (previousLocation != null && locationCount < 2) {
            LogManager.debug("VisitManager", "Location is considered part of a trace");
            traceManager.onLocationAdded(context, previousLocation);
        } else {
            LogManager.debug("VisitManager", "Location isn't considered part of a trace");
        }
    }

    private void updateVisitGroups(Context context, SPTVisit sptVisit) {
        // Picks the group at the strictly smallest distance, so the first of equally close groups
        // wins. The visit joins that group only when the distance is below the group distance
        // filter; otherwise, and also when the list is empty, it starts a new group.
        VisitGroup closestGroup = null;
        float closestDistance = Float.MAX_VALUE;

        // find nearest group
        for (VisitGroup group : visitGroups) {
            float distance = group.distanceTo(sptVisit);
            if (distance < closestDistance) {
                closestGroup = group;
                closestDistance = distance;
            }
        }

        RemoteParams remoteParams = RemoteParams.RemoteParamsHolder.getInstance(context);
        int groupDistanceFilter = remoteParams.getFilterPreferences().getVisitGroupDistanceFilter();

        if (closestGroup != null && closestDistance < groupDistanceFilter) {
            closestGroup.addVisit(sptVisit);
        } else {
            closestGroup = new VisitGroup();
            closestGroup.addVisit(sptVisit);
            visitGroups.add(closestGroup);
        }

        Runnable action = () -> {
            checkFilters(context);
        };
        // checkFilters runs later through the throttler, not inside this call.
        throttler.schedule(action);

        int maxVisitGroups = remoteParams.getVisitParams().getVisitsArrayBufferSize();
        // The total has just been raised by this visit, so one decrement runs whenever the sum
        // exceeds the buffer size.
        if (VisitUtils.sumCounts(visitGroups) > maxVisitGroups) {
            removeWeakestGroup();
        }
    }

    /**
     * Takes one count from the group whose last visit arrived earliest, and drops that group once
     * its count reaches 0.
     */
    private void removeWeakestGroup() {
        VisitGroup oldestGroup = VisitUtils.findOldestGroup(visitGroups);
        oldestGroup.decrementCount();
        if (oldestGroup.getCount() == 0) {
            visitGroups.remove(oldestGroup);
        }
    }
    //endregion

    //region Listener
    public GeoPoint getHomePlace() {
        return homePlace;
    }

    public GeoPoint getWorkPlace() {
        return workPlace;
    }

    /**
     * onVisitReady fires from endVisit for each emitted visit; onFilterReady fires from
     * checkFilters when a chosen home or work place lacks JSON data.
     */
    public interface VisitListener {
        void onVisitReady(Context context, VisitManager visitManager, SPTVisit sptVisit);
        void onFilterReady(Context context, SPTVisit.SPTVisitFilter visitFilter);
    }
    //endregion
}
