/*
 * Holds the shared data that a chain of flow steps reads and writes while deciding whether to
 * recompute a route: the tree, the current position, the recalculation handler, the downloader,
 * the connectivity keeper and the snapshot builder. Steps cast the generic flow state to this type
 * and record their progress by setting a ServiceState. A step may also store a built snapshot,
 * which a later step hands to the service. Subclasses decide how request options are prepared, how
 * a recompute is reported and which distance unit applies.
 */
package com.garvetor.android.navigation.core.service.flow.state;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.receiver.network.ConnectivityKeeper;
import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.downloader.IDownloader;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;

import java.lang.ref.WeakReference;

public abstract class BaseServiceFlowState<T extends IDownloader> extends FlowFactory.FlowState {
    /**
     * Progress markers that steps set on the shared state and that NotifyStep passes to the
     * service; the field stays null until some step sets it.
     */
    public enum ServiceState {
        LOCATION_WAITING,
        NETWORK_WAITING_BACKGROUND,
        NETWORK_WAITING_FOREGROUND,
        REQUESTING_IN_FOREGROUND,
        REQUESTING_IN_BACKGROUND,
        MAPMATCHING,
        SELECTION_WAITING,
    }

    private ServiceState state;
    /**
     * Starts null and is filled only by a step that builds a snapshot, so NotifyStep can post null
     * when no such step ran.
     */
    private Snapshot createdSnapshot = null;
    private final Tree tree;
    private final TreePosition position;
    private final RecalculationHandler recalculationHandler;
    private final T downloader;
    private final SnapshotBuilder snapshotBuilder;
    /**
     * The service is held weakly, so this state does not keep it alive.
     */
    private final WeakReference<? extends BaseService> serviceWeakReference;
    private final ConnectivityKeeper connectivityKeeper;

    public BaseServiceFlowState(Tree tree, TreePosition position, RecalculationHandler triggerJudge, T downloader, ConnectivityKeeper connectivityKeeper, SnapshotBuilder snapshotBuilder, WeakReference<? extends BaseService> serviceWeakReference) {
        this.tree = tree;
        this.position = position;
        this.recalculationHandler = triggerJudge;
        this.downloader = downloader;
        this.snapshotBuilder = snapshotBuilder;
        this.serviceWeakReference = serviceWeakReference;
        this.connectivityKeeper = connectivityKeeper;
    }

    public Tree getTree() {
        return tree;
    }

    public TreePosition getPosition() {
        return position;
    }

    public RecalculationHandler getRecalculationHandler() {
        return recalculationHandler;
    }

    public T getDownloader() {
        return downloader;
    }

    public ServiceState getState() {
        return state;
    }

    public void setState(ServiceState state) {
        this.state = state;
    }

    public Snapshot getCreatedSnapshot() {
        return createdSnapshot;
    }

    public void setCreatedSnapshot(Snapshot createdSnapshot) {
        this.createdSnapshot = createdSnapshot;
    }

    public abstract void configureOptionForRecalculation();

    public abstract void sendRecalculationStats(RecalculationHandler.Cause cause);

    public abstract DistanceUnit getDistanceUnit();

    /**
     * Returns null once the service has been garbage-collected, so callers such as NotifyStep
     * check for null before use.
     */
    public BaseService getService() {
        return serviceWeakReference.get();
    }

    public ConnectivityKeeper getConnectivityKeeper() {
        return connectivityKeeper;
    }

    public SnapshotBuilder getSnapshotBuilder() {
        return snapshotBuilder;
    }

}
