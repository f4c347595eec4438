/*
 * Abstract navigation service that wires together the lifecycles (executor, tree locator, bus, GPS
 * status, network status, location, bus users) and runs a processing flow over a Tree on the
 * executor held by the executor lifecycle. launchFlow posts LOCATION_WAITING, asks for an
 * executor, builds the subclass flow and submits a first ProcessTask with the optional location
 * from the bundle. After that, bus events drive processing: NewTreePosition and LocationTimeout
 * each call process with the current tree, and UpdatedTree replaces the tree, asks for an executor
 * again and may reset the flow state. process does nothing while the flow is null, so tasks are
 * only submitted between launchFlow and destroyFlow. Subclasses supply the bus, downloader,
 * converters, snapshot builder, recalculation handler, flow and tree locator.
 */
package com.garvetor.android.navigation.core.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.business.TreeUpdater;
import com.garvetor.android.navigation.core.converter.NavigationResponseConverter;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.receiver.network.ConnectivityKeeper;
import com.garvetor.android.navigation.core.service.downloader.ConfigurationDownloader;
import com.garvetor.android.navigation.core.service.downloader.IDownloader;
import com.garvetor.android.navigation.core.service.downloader.TrafficEventFrequencyRequestOptions;
import com.garvetor.android.navigation.core.service.flow.BaseServiceFlow;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.lifecycle.BusServiceLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.BusUserLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.GpsStatusServiceLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.LocationServiceLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.LoggingLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.NetworkStatusServiceLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.SingleThreadPoolExecutorLifeCycle;
import com.garvetor.android.navigation.core.service.lifecycle.TreeLocatorLifeCycle;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;
import com.garvetor.android.navigation.core.service.task.ProcessTask;

import java.util.concurrent.ExecutorService;

public abstract class BaseService<D extends IDownloader> extends LifeCycleService {

    /**
     * Intent extra key; when onStartCommand reads true, the logging lifecycle is registered.
     */
    public static final String DEBUGGABLE = "DEBUGGABLE";
    /**
     * Bundle key that launchFlow reads for the Location that becomes the first tree position.
     */
    public static final String FIRST_LOCATION = "FIRST_LOCATION";

    protected ConfigurationDownloader configurationDownloader;
    protected boolean debuggable = false;
    protected Tree tree;
    protected TreeUpdater treeUpdater;
    BaseServiceFlow flow;
    BusServiceLifeCycle busServiceLifeCycle;
    GpsStatusServiceLifeCycle gpsStatusServiceLifeCycle;
    NetworkStatusServiceLifeCycle networkStatusServiceLifeCycle;
    LocationServiceLifeCycle locationServiceLifeCycle;
    BusUserLifeCycle busUserLifeCycle;
    TreeLocatorLifeCycle treeLocatorLifeCycle;
    SingleThreadPoolExecutorLifeCycle executorLifeCycle;

    LoggingLifeCycle loggingLifeCycle;
    private ConnectivityKeeper connectivityKeeper;
    /**
     * Holds whatever state was last passed to postState.
     */
    private BaseServiceFlowState.ServiceState currentState;
    NavigationResponseConverter navigationResponseConverter;

    @Override
    protected void setupLifeCycles() {
        // The logging lifecycle is created here but is only registered in onStartCommand, and only
        // when debuggable.
        configurationDownloader = createConfigurationDownloader(getApplicationContext());
        loggingLifeCycle = new LoggingLifeCycle(getBus(), getLogType());
        executorLifeCycle = new SingleThreadPoolExecutorLifeCycle();
        treeLocatorLifeCycle = createTreeLocatorLifeCycle();
        busServiceLifeCycle = new BusServiceLifeCycle(getBus());
        gpsStatusServiceLifeCycle = new GpsStatusServiceLifeCycle(getBus());
        networkStatusServiceLifeCycle = new NetworkStatusServiceLifeCycle(getBus());
        locationServiceLifeCycle = new LocationServiceLifeCycle(getBus());
        // Needs getBus(), and it registers the bus-user lifecycle itself, so that lifecycle is
        // added before the executor and the rest; super.setupLifeCycles runs only after all of
        // them are added.
        initializeBusUserLifeCycle();
        addLifeCycle(executorLifeCycle);
        addLifeCycle(treeLocatorLifeCycle);
        addLifeCycle(busServiceLifeCycle);
        addLifeCycle(gpsStatusServiceLifeCycle);
        addLifeCycle(networkStatusServiceLifeCycle);
        addLifeCycle(locationServiceLifeCycle);
        super.setupLifeCycles();
    }

    /**
     * Groups the tree updater, the connectivity keeper and the subclass's response converter under
     * one BusUserLifeCycle, then registers that lifecycle.
     */
    private void initializeBusUserLifeCycle() {
        treeUpdater = new TreeUpdater(getBus());
        connectivityKeeper = new ConnectivityKeeper(getBus());
        busUserLifeCycle = new BusUserLifeCycle();
        navigationResponseConverter = createNavigationResponseConverter();
        busUserLifeCycle.addBusUser(treeUpdater);
        busUserLifeCycle.addBusUser(connectivityKeeper);
        busUserLifeCycle.addBusUser(navigationResponseConverter);
        addLifeCycle(busUserLifeCycle);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, debuggable keeps its previous value instead of falling back to
        // false.
        if (intent != null) {
            debuggable = intent.getBooleanExtra(DEBUGGABLE, false);
        }
        if (debuggable) {
            addLifeCycle(loggingLifeCycle);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The configuration payload is turned into an int and handed to the converter as its refresh
     * delay.
     */
    public void onEventBackgroundThread(BusEvent.ConfigurationResponse configurationResponse) {
        navigationResponseConverter.updateConfigurationRefreshDelay(configurationResponse.getShipment().intValue());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Returning true asks Android to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    /**
     * Lance le l'enchainement des taches
     */
    public void launchFlow(Bundle bundleArguments) {
        postState(BaseServiceFlowState.ServiceState.LOCATION_WAITING);
        // destroyFlow shuts the executor down, so it is requested again on each launch.
        executorLifeCycle.createExecutor();
        Location firstLocation = null;
        if (bundleArguments != null) {
            firstLocation = bundleArguments.getParcelable(FIRST_LOCATION);
        }
        // The flow must be set before process, because process drops the task while flow is null.
        flow = createFlow();
        process(tree, getFirstTreePosition(firstLocation));
    }

    public void postState(BaseServiceFlowState.ServiceState state) {
        currentState = state;
        getBus().post(new BusEvent.ServiceStateChanged(state));
    }


    /**
     * Shares the service's monitor with destroyFlow and reset, so a submission cannot interleave
     * with a teardown. Each task captures the flow, tree and position at submission time; without
     * a flow or an executor the call is silently dropped.
     */
    protected synchronized void process(final Tree tree, final TreePosition position) {
        if (flow != null) {
            ProcessTask processLocation = new ProcessTask(flow, this, tree, position);
            ExecutorService executor = executorLifeCycle.getExecutor();
            if (executor != null) {
                executor.submit(processLocation);
            }
        }
    }

    protected ConfigurationDownloader createConfigurationDownloader(Context context) {
        return new ConfigurationDownloader(context, getBus());
    }

    /**
     * No location gives a null position, the same input that the LocationTimeout path passes to
     * process.
     */
    private TreePosition getFirstTreePosition(Location firstLocation) {

        if (firstLocation == null) {
            return null;
        }

        return new TreePosition(firstLocation);
    }

    /**
     * Tears down in order: tree, updater, locator, executor, then the flow. Clearing flow makes
     * isRunning false and turns later process calls into no-ops.
     */
    public synchronized void destroyFlow() {
        tree = null;
        treeUpdater.reset();
        treeLocatorLifeCycle.clean();
        executorLifeCycle.shutdownExecutor();
        if (flow != null) {
            flow.destroy();
            flow = null;
        }
    }

    protected void downloadConfiguration() {
        configurationDownloader.doRequest(new TrafficEventFrequencyRequestOptions());
    }

    public void onEventBackgroundThread(BusEvent.UpdatedTree updatedTree) {
        Tree.Source source = updatedTree.getShipment().getSource();
        // Only ITI and ROAMING sources allow a flow state reset; any other source still replaces
        // the tree.
        boolean stateIsOK = source == Tree.Source.ITI || source == Tree.Source.ROAMING;
        reset(updatedTree.getShipment(), stateIsOK);
    }

    private synchronized void reset(Tree tree, boolean stateOk) {
        // An executor is requested before the new tree is stored, so tasks triggered by the next
        // position have one to run on.
        executorLifeCycle.createExecutor();
        this.tree = tree;
        if (flow != null && stateOk) {
            flow.resetState();
        }
    }

    public void onEventBackgroundThread(BusEvent.LocationTimeout locationTimeout) {
        // Timeout still drives the flow, with a null position.
        process(tree, null);
    }

    public void onEventBackgroundThread(BusEvent.NewTreePosition newTreePosition) {
        process(tree, newTreePosition.getShipment());
    }

    public void postSnapshot(Snapshot snapshot) {
        // Null snapshots are not posted.
        if (snapshot != null) {
            getBus().post(new BusEvent.NewSnapshot(snapshot));
        }
    }

    public ConnectivityKeeper getConnectivityKeeper() {
        return connectivityKeeper;
    }

    public abstract BusProvider getBus();

    public abstract D createDownloader();

    public abstract NavigationResponseConverter createNavigationResponseConverter();

    public abstract RecalculationHandler createRecalculationHandler();

    public abstract SnapshotBuilder createSnapshotBuilder();

    protected abstract BaseServiceFlow<D, ? extends BaseService> createFlow();

    public abstract TreeLocatorLifeCycle createTreeLocatorLifeCycle();

    protected abstract String getLogType();

    public Tree getTree() {
        return tree;
    }

    /**
     * True from launchFlow until destroyFlow.
     */
    public boolean isRunning() {
        return flow != null;
    }


}
