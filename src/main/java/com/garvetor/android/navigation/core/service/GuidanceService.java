/*
 * Guidance service on the shared GuidanceBus that fetches suggested itineraries, lets one be
 * selected and guided, and refreshes the selection while guidance runs. askItineraries cancels any
 * earlier request, builds a GuidanceDownloader from itinerary, navigation and road-sheet
 * downloaders, and requests itineraries. The NewListOfTree event stores the suggested trees. When
 * no tree is set yet, it posts them as itineraries sorted by traffic time. When a tree is set, it
 * picks an index, either the fastest or the kept selection, then posts that tree and an updated
 * itinerary. startGuidance turns a selection into the current tree and launches the base flow, and
 * stopGuidance or resetGuidance destroy the flow and clear the request and the suggestions.
 * guidanceNotifier is called without a null check, so setGuidanceNotifier has to come first.
 */
package com.garvetor.android.navigation.core.service;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.business.ItineraryBusiness;
import com.garvetor.android.navigation.core.converter.GuidanceResponseConverter;
import com.garvetor.android.navigation.core.converter.ItineraryResponseConverter;
import com.garvetor.android.navigation.core.converter.NavigationResponseConverter;
import com.garvetor.android.navigation.core.converter.RoadSheetConverter;
import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.connector.LocalBinder;
import com.garvetor.android.navigation.core.service.downloader.GuidanceDownloader;
import com.garvetor.android.navigation.core.service.downloader.GuidanceRequestOptions;
import com.garvetor.android.navigation.core.service.downloader.GuidanceRequestType;
import com.garvetor.android.navigation.core.service.downloader.ItineraryDownloader;
import com.garvetor.android.navigation.core.service.downloader.NavigationDownloader;
import com.garvetor.android.navigation.core.service.downloader.RoadSheetDownloader;
import com.garvetor.android.navigation.core.service.flow.GuidanceFlow;
import com.garvetor.android.navigation.core.service.lifecycle.TreeLocatorLifeCycle;
import com.garvetor.android.navigation.core.service.recalcul.GuidanceRecalculationHandler;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.core.service.snapshot.builder.GuidanceSnapshotBuilder;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;
import com.garvetor.android.utils.MLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GuidanceService extends BaseService<GuidanceDownloader> {
    private static final String TAG = "GuidanceService";
    /**
     * Raw list from the latest NewListOfTree; positions in it are used as itinerary indexes.
     */
    List<GuidanceTree> listOfSuggestedItinerary;
    ItineraryBusiness itineraryBusiness = new ItineraryBusiness();
    TravelRequestOption currentRequestOption;
    private GuidanceNotifier guidanceNotifier;
    private SnapshotState lastSnapshotState;
    /**
     * True from cancelItineraries until the next askItineraries; while set, arriving lists are
     * ignored and startGuidance refuses.
     */
    private boolean isCancelling = false;
    /**
     * Int copy of the last snapshot distance; the cast drops the fraction, so 1234.9 becomes 1234.
     */
    private AtomicInteger distanceTravelled = new AtomicInteger(0);
    private RoadSheetConverter roadSheetConverter;
    GuidanceDownloader guidanceDownloader;
    private GuidanceResponseConverter guidanceResponseConverter;


    @Override
    public TreeLocatorLifeCycle createTreeLocatorLifeCycle() {
        return TreeLocatorLifeCycle.createWithNoBacktracking(getBus());
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void setupLifeCycles() {
        // super must run first because it creates busUserLifeCycle, which the converters are added
        // to.
        super.setupLifeCycles();
        roadSheetConverter = new RoadSheetConverter(getBus());
        guidanceResponseConverter = new GuidanceResponseConverter(getBus());
        busUserLifeCycle.addBusUser(guidanceResponseConverter);
        busUserLifeCycle.addBusUser(roadSheetConverter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        // Binders get a LocalBinder wrapping this service, for clients in the same process.
        return new LocalBinder<>(this);
    }

    @Override
    public BusProvider getBus() {
        return GuidanceBus.getInstance();
    }

    public synchronized void askItineraries(TravelRequestOption travelRequestOption) {
        // Cancelling first may stop the logger before a new log is started below.
        cancelItineraries();
        if (debuggable && loggingLifeCycle.getLogger() != null) {
            loggingLifeCycle.getLogger().startLog(getLogType());
        }
        // Stored before the request because createRecalculationHandler and the list handling read
        // it.
        currentRequestOption = travelRequestOption;
        guidanceDownloader = createDownloader();
        guidanceDownloader.doRequest(
                new GuidanceRequestOptions(
                        null,
                        travelRequestOption,
                        GuidanceRequestType.Itinerary,
                        false));
        isCancelling = false;
    }

    public synchronized void cancelItineraries() {
        if (guidanceDownloader != null) {
            isCancelling = true;
            guidanceDownloader.cancelRequest();
            // Nulling the downloader makes askRoadSheet a no-op until the next askItineraries.
            guidanceDownloader = null;
            if (debuggable && loggingLifeCycle.getLogger() != null) {
                loggingLifeCycle.getLogger().stopLog();
            }
        }
    }


    @Override
    public GuidanceDownloader createDownloader() {
        // The field is assigned as well, so askRoadSheet and cancelItineraries reach the same
        // downloader.
        guidanceDownloader = new GuidanceDownloader(
                new ItineraryDownloader(this, getBus()),
                new NavigationDownloader(this, getBus()),
                new RoadSheetDownloader(this, getBus())
        );
        return guidanceDownloader;
    }

    @Override
    public RecalculationHandler createRecalculationHandler() {
        // Captures currentRequestOption at call time, which is null after resetGuidance.
        return new GuidanceRecalculationHandler(currentRequestOption);
    }

    @Override
    public NavigationResponseConverter createNavigationResponseConverter() {
        return new ItineraryResponseConverter(getBus());
    }

    @Override
    public SnapshotBuilder createSnapshotBuilder() {
        return new GuidanceSnapshotBuilder();
    }

    @Override
    protected GuidanceFlow createFlow() {
        return new GuidanceFlow(this);
    }

    @Override
    public void postSnapshot(Snapshot snapshot) {
        super.postSnapshot(snapshot);
        if (snapshot != null) {
            distanceTravelled.set((int) snapshot.getDistanceTraveled());
            lastSnapshotState = snapshot.getState();
        }
    }


    public void onRecompute(Location newPosition, TravelRequestOption travelRequestOption, RecalculationHandler.Cause cause) {
        guidanceNotifier.onGuidanceRecompute(newPosition, travelRequestOption, cause);
    }

    public void askRoadSheet() {
        // A road sheet can only be requested through the downloader of the current itinerary
        // request.
        if (guidanceDownloader != null) {
            guidanceDownloader.doRequest(new GuidanceRequestOptions(
                            null,
                            currentRequestOption,
                            GuidanceRequestType.RoadSheet,
                            false)
            );
        }
    }

    public synchronized boolean startGuidance(Itinerary selectedItineraries, Location lastLocation) {
        // Returns false without suggestions, without a selection, or while a cancellation is
        // pending.
        if (!this.hasSuggestedItinerary() || selectedItineraries == null || isCancelling) {
            return false;
        }
        guidanceNotifier.onGuidanceStart(currentRequestOption);
        downloadConfiguration();
        int guideIndex = selectedItineraries.getId();
        // An id beyond the list falls back to the first tree: with 3 suggestions, id 5 becomes 0.
        guideIndex = guideIndex <= listOfSuggestedItinerary.size() - 1 ? guideIndex : 0;
        lastSnapshotState = SnapshotState.STARTING;
        GuidanceTree guideSelected = listOfSuggestedItinerary.get(guideIndex);
        if (currentRequestOption != null) {
            currentRequestOption.setGuidanceSelectedIndex(guideIndex);
        }
        // An existing signature is kept, and only a missing one is taken from the chosen tree.
        if (currentRequestOption != null && currentRequestOption.getSignature() == null) {
            currentRequestOption.setSignature(guideSelected.getSignature());
        }
        // The tree must be set before launchFlow so the first ProcessTask is built with it.
        tree = guideSelected;
        postTree(guideSelected);
        Bundle bundle = new Bundle();
        // lastLocation may be null, which gives the flow a null first position.
        bundle.putParcelable(FIRST_LOCATION, lastLocation);
        launchFlow(bundle);
        return true;
    }

    public boolean hasSuggestedItinerary() {
        return listOfSuggestedItinerary != null && !listOfSuggestedItinerary.isEmpty();
    }

    private void postTree(GuidanceTree guideSelected) {
        getBus().post(new BusEvent.NewTree(guideSelected));
    }

    public synchronized void stopGuidance() {
        guidanceNotifier.onGuidanceStop(currentRequestOption);
        resetGuidance();
    }

    public synchronized void resetGuidance() {
        // Destroys the flow first, then forgets the request and the suggestions, so
        // hasSuggestedItinerary turns false.
        super.destroyFlow();
        currentRequestOption = null;
        listOfSuggestedItinerary = null;
        if (debuggable && loggingLifeCycle.getLogger() != null) {
            loggingLifeCycle.getLogger().stopLog();
        }
    }

    /**
     * A non-null tree, as set by startGuidance, means guidance is running, so the new list is used
     * to refresh the followed itinerary and not shown as a fresh choice.
     */
    public synchronized void onEventBackgroundThread(BusEvent.NewListOfTree listOfTree) {
        if (!isCancelling) {
            listOfSuggestedItinerary = (List) listOfTree.getShipment();
            if (tree != null) {
                int indexOfFastestIti = selectItiIndex();
                // The chosen index is written back to the request so later selections and
                // getCurrentItinerary stay on it.
                currentRequestOption.setGuidanceSelectedIndex(indexOfFastestIti);
                GuidanceTree tree = listOfTree.getShipment().get(indexOfFastestIti);
                postTree(tree);
                createAndPostUpdatedItinerary(tree, indexOfFastestIti);
            } else {
                createAndPostListOfItinerary(listOfSuggestedItinerary);
            }
        }
    }

    /**
     * Either recomputes the fastest index or keeps the index already stored in the request option.
     */
    private int selectItiIndex() {
        int indexOfFastestIti;
        if (shouldSelectFastestIti()) {
            indexOfFastestIti = getIndexOfFastestIti();
        } else {
            indexOfFastestIti = currentRequestOption.getGuidanceSelectedIndex();
        }
        MLog.d(TAG, "selectItiIndex %s", indexOfFastestIti);
        return indexOfFastestIti;
    }


    /**
     * Linear scan keeping the first minimum: traffic times 600, 540, 540 give index 1; an empty
     * list gives 0.
     */
    private int getIndexOfFastestIti() {
        double trafficTimeMin = Double.MAX_VALUE;
        int indexOfFastestIti = 0;
        for (int i = 0; i < listOfSuggestedItinerary.size(); i++) {
            double trafficTime = listOfSuggestedItinerary.get(i).getSummary().getTrafficTime();
            if (trafficTime < trafficTimeMin) {
                trafficTimeMin = trafficTime;
                indexOfFastestIti = i;
            }
        }
        return indexOfFastestIti;
    }

    public boolean shouldSelectFastestIti() {
        return currentRequestOption.shouldSelectFastestIti();
    }


    private void createAndPostUpdatedItinerary(GuidanceTree guideTree, int indexOfGuidance) {
        Itinerary itineraries = itineraryBusiness.create(guideTree, indexOfGuidance);
        getBus().post(new BusEvent.UpdatedItinerary(itineraries));
    }

    private void createAndPostListOfItinerary(List<GuidanceTree> listOfSuggestedItinerary) {
        List<Itinerary> itineraryList = itineraryBusiness.create(listOfSuggestedItinerary);
        if (itineraryList != null && itineraryList.size() > 0) {

            // Ascending traffic time, so the fastest itinerary comes first in the posted list.
            Collections.sort(itineraryList, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary lhs, Itinerary rhs) {
                    return Double.valueOf(lhs.getSummary().getTrafficTime()).compareTo(Double.valueOf(rhs.getSummary().getTrafficTime()));
                }
            });

        }
        // Posted even when the list is null or empty, together with the current request option.
        getBus().post(new BusEvent.NewItineraries(itineraryList, currentRequestOption));
    }

    public Itinerary getCurrentItinerary() {
        // Without a tree there is no current itinerary.
        if (tree == null)
            return null;

        int indexOfCurrentSelectedItiniray = selectItiIndex();
        // Uses the same index rule as the list refresh, so it can switch to the fastest tree when
        // the option asks for it.
        return itineraryBusiness.create((GuidanceTree) tree, indexOfCurrentSelectedItiniray);
    }

    public TravelRequestOption getCurrentRequestOption() {
        return currentRequestOption;
    }


    public SnapshotState getLastSnapshotState() {
        return lastSnapshotState;
    }

    public void setGuidanceNotifier(GuidanceNotifier guidanceNotifier) {
        this.guidanceNotifier = guidanceNotifier;
    }

    public List<GuidanceTree> getListOfSuggestedItinerary() {
        return listOfSuggestedItinerary;
    }

    @Override
    protected String getLogType() {
        return "Guidance";
    }


}
