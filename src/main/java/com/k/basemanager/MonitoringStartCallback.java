/*
 * Finishes starting monitoring once the analytics future succeeds, running on the manager's
 * executor. It stores the EventQueue on the manager and needs a client id. It then registers
 * NetworkChangeReceiver for connectivity broadcasts, configures the beacon library's parser and
 * foreground scan timing, and adds the manager as monitor and range notifier. Finally it drops
 * regions that are no longer configured and starts monitoring one region per configured
 * identifier.
 */
package com.k.basemanager;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import unnamed.EventQueue;
import unnamed.SdkConfig;

public final class MonitoringStartCallback implements FutureCallback {

    public final BaseManager manager;

    public MonitoringStartCallback(BaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object result) {
        EventQueue response = (EventQueue) result;
        // Stored before the id check, so the manager queues events to this EventQueue even when
        // setup stops below.
        this.manager.mAnalyticsManager = response;

        // Without a client id, setup stops here and the listener, if any, is told.
        if (!response.consent.id.isPresent()) {
            String erroMsg = "Cannot start beacon manager: no client id available";
            this.manager.mLogger.error(erroMsg);
            if (this.manager.mListener.isPresent()) {
                ((BaseManager.ManagerListener)this.manager.mListener.get()).onError("Cannot start beacon manager: no advertisement id available");
            }
            return;

        } else {
            this.manager.mNetworkReceiver = new NetworkChangeReceiver(this);
            this.manager.mApp.getApplicationContext().
                    registerReceiver(this.manager.mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            this.manager.config.getClass();
            this.manager.mBeaconManager = BeaconManager.getInstanceForApplication(this.manager.mApp);
            if (this.manager.mProdDebug) {
                BeaconManager manager = this.manager.mBeaconManager;
                this.manager.config.getClass();
                manager.setDebug(false);
            }
            List beaconParsers = this.manager.mBeaconManager.getBeaconParsers();
            BeaconParser parser = new BeaconParser();
            this.manager.config.getClass();
            // Adds a parser with this layout to the library's parser list before the settings are
            // applied.
            beaconParsers.add(parser.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            this.manager.config.getClass();
            this.manager.mBeaconManager.setForegroundScanPeriod(this.manager.config.fgScanDuration);
            this.manager.mBeaconManager.setForegroundBetweenScanPeriod(this.manager.config.fgScanPeriod);
            // A RemoteException from updating scan periods is ignored, and applySettings still
            // runs.
            try {
                this.manager.mBeaconManager.updateScanPeriods();
            } catch (RemoteException e) {
            }
            this.manager.mBeaconManager.applySettings();
            this.manager.mBeaconManager.addMonitorNotifier(this.manager);
            this.manager.mBeaconManager.addRangeNotifier(this.manager);
            // Runs before the configured regions are added, so only regions dropped from the
            // config are stopped.
            this.manager.cleanRegions(this.manager.config.regions);
            this.manager.config.getClass();
            this.manager.config.getClass();
            try {
                SdkConfig sdkConfig = this.manager.config;
                sdkConfig.getClass();
                int i = 0;
                ArrayList regions = new ArrayList();
                Iterator iter = sdkConfig.regions.iterator();
                while (iter.hasNext()) {
                    // Regions are named k.region.0, k.region.1 and so on in iteration order, which
                    // is what stopMonitoring and cleanRegions match on; a parse failure skips
                    // monitoring of every region and is only logged.
                    regions.add(new Region("k.region." + i, Identifier.parse((String) iter.next()), null, null));
                    i++;
                }
                this.manager.startMonitoringRegions(regions);

            } catch (Exception e2) {
                this.manager.mLogger.error("Exception" + e2.getMessage());
            }
            this.manager.mLogger.info("Started monitoring regions");
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // The logger may still be unset when the future fails.
        if (this.manager.mLogger != null) {
            this.manager.mLogger.error("Cannot start beacon manager: " + throwable.getMessage());
        }
    }

}
