/*
 * Records a navigation session into a LogFile while registered on the bus, and hands it to
 * CreateFileTask when stopped or when a thread dies from an uncaught exception. Tree, position and
 * snapshot events build the list of LogTrees. Request, error and status events are appended to a
 * flat event list, each stamped with the last known location. Each new tree stores the indices of
 * the most recent itinerary and guidance request events, linking it back to them. startLog creates
 * the LogFile the handlers write into and only then registers.
 */
package com.garvetor.android.navigation.core.logging;

import android.content.Context;
import android.location.Location;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.BusUser;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.logging.LogFile;
import com.garvetor.android.navigation.core.domain.logging.LogTree;
import com.garvetor.android.navigation.core.domain.logging.event.LogEvent;
import com.garvetor.android.navigation.core.domain.logging.event.RequestLogEvent;
import com.garvetor.android.navigation.core.domain.logging.event.StatusChangeLogEvent;
import com.garvetor.android.utils.MLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class Logger extends BusUser implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "LOGGER";

    private LogFile logFile;

    /**
     * The volatile fields give handlers on other threads the latest values; the lists they point
     * into are guarded instead by synchronizing on each list.
     */
    private volatile LogTree currentTree;
    /**
     * -1 means no request event of that kind has been recorded yet.
     */
    private volatile int lastItiIndex = -1;
    private volatile int lastGuidanceIndex = -1;

    /**
     * Null until the first NewLocation event, so events logged before it carry a null location.
     */
    private Location currentLocation;
    private Thread.UncaughtExceptionHandler previousHandler;
    private WeakReference<Context> contextWeakReference;

    public Logger(Context context, Thread.UncaughtExceptionHandler previousHandler, BusProvider busProvider) {
        super(busProvider);
        this.previousHandler = previousHandler;
        // Only the application context is kept, and only weakly, so the Logger does not keep an
        // Activity alive.
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
    }

    public void startLog(String fileName) {
        // A second startLog while registered is ignored, keeping the current file and indices.
        if (!isRegistered()) {
            MLog.d("Logger", "startLog");
            logFile = new LogFile(fileName);
            currentTree = null;
            lastItiIndex = -1;
            lastGuidanceIndex = -1;
            register();
        }
    }

    public void stopLog() {
        // With no tree recorded the call does nothing, so the Logger stays registered and keeps
        // collecting; a session without trees is never written.
        if (isRegistered() && !logFile.session.trees.isEmpty()) {
            MLog.d("Logger", "stopLog");
            unregister();
            // Writing runs on an AsyncTask thread; if the context has already been collected,
            // CreateFileTask finds null and writes nothing.
            new CreateFileTask(contextWeakReference.get()).execute(logFile);
        }
    }

    public void onEventBackgroundThread(BusEvent.UpdatedTree event) {
        List<LogTree> logTrees = logFile.session.trees;
        // Earlier trees keep their contents; positions and snapshots that arrive later go only to
        // this new tree.
        currentTree = new LogTree(event.getShipment());
        // Example: after an ITI event at index 0 and a GUIDANCE event at index 2, a tree created
        // now stores 0 and 2.
        currentTree.setItiEventIdx(lastItiIndex);
        currentTree.setGuidanceEventIdx(lastGuidanceIndex);
        synchronized (logTrees) {
            logTrees.add(currentTree);
        }
    }

    public void onEventBackgroundThread(BusEvent.NewTreePosition event) {
        // Positions that arrive before the first UpdatedTree have no tree to join and are dropped.
        if (currentTree != null) {
            List<TreePosition> treePositions = currentTree.treePositions;
            synchronized (treePositions) {
                treePositions.add(event.getShipment());
            }
        }
    }

    public void onEventBackgroundThread(BusEvent.NewSnapshot<Snapshot> event) {
        if (currentTree != null) {
            List<Snapshot> snapshots = currentTree.snapshots;
            synchronized (snapshots) {
                snapshots.add(event.getShipment());
            }
        }
    }

    public void onEventBackgroundThread(BusEvent.NewLocation event) {
        currentLocation = event.getShipment();
    }

    public void onEventBackgroundThread(BusEvent.ServiceStateChanged event) {
        addEvent(new StatusChangeLogEvent(currentLocation, event.getShipment()));
    }

    private int addEvent(LogEvent event) {
        List<LogEvent> logEvents = logFile.session.events;
        synchronized (logEvents) {
            logEvents.add(event);
            // The index is read inside the lock, so a concurrent add cannot shift it before it is
            // returned.
            return logEvents.size() - 1;
        }
    }

    public void onEventBackgroundThread(BusEvent.NewRoamingResponse event) {
        addEvent(new RequestLogEvent(currentLocation, "ROAMING", event.getRequestUrl(), event.getRawResponse()));
    }

    public void onEventBackgroundThread(BusEvent.NewTrafficEventResponse event) {
        addEvent(new RequestLogEvent(currentLocation, "TRAFFIC_UPDATE", event.getRequestUrl(), event.getRawResponse()));
    }

    public void onEventBackgroundThread(BusEvent.NewGuidanceResponse event) {
        lastGuidanceIndex = addEvent(new RequestLogEvent(currentLocation, "GUIDANCE", event.getRequestUrl(), event.getRawResponse()));
    }

    public void onEventBackgroundThread(BusEvent.NewMultipleItinerariesResponse event) {
        lastItiIndex = addEvent(new RequestLogEvent(currentLocation, "ITI", event.getRequestUrl(), event.getRawResponse()));
        // A new itinerary clears the guidance link, so trees built before the next GUIDANCE
        // response store -1 for it.
        lastGuidanceIndex = -1;
    }

    public void onEventBackgroundThread(BusEvent.RequestErrorEvent event) {
        // A null shipment is logged with an empty message instead of failing.
        String message = event.getShipment() != null ? event.getShipment().toString() : "";
        addEvent(new RequestLogEvent(currentLocation, "ERROR", event.getRequestUrl(), message));
    }

    public void onEventBackgroundThread(BusEvent.SilentRequestErrorEvent event) {
        String message = event.getShipment() != null ? event.getShipment().toString() : "";
        addEvent(new RequestLogEvent(currentLocation, "ERROR", event.getRequestUrl(), message));
    }

    public void onEventBackgroundThread(BusEvent.GpsStatusChanged event) {
        addEvent(new LogEvent(currentLocation, event.getShipment().toString()));
    }

    public void onEventBackgroundThread(BusEvent.NetworkStatusChanged event) {
        addEvent(new LogEvent(currentLocation, event.getShipment().toString()));
    }

    /**
     * Override to get the exception call when a crash occurs.
     * Parent call to ensure the other handler are executed.
     *
     * @param thread the thread that crashed
     * @param ex throwable instance contain in depth information about the exception
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // stopLog runs first, so the session is handed off for writing before control passes to
        // the previous handler, whose crash handling is kept by this chaining.
        stopLog();
        if (this.previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }
}
