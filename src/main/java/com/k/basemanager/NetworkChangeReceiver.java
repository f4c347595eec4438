/*
 * Listens for connectivity broadcasts on behalf of the manager set up by MonitoringStartCallback,
 * and posts network_up on the manager's EventBus whenever the active network is connected.
 */
package com.k.basemanager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Optional;

import unnamed.ConnectivityReceiver;
import unnamed.NetworkStatusEvent;

public final class NetworkChangeReceiver extends ConnectivityReceiver {
    public final MonitoringStartCallback callback;

    public NetworkChangeReceiver(MonitoringStartCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Optional<NetworkInfo> loggedNetworkInfo = Optional.fromNullable(((ConnectivityManager)context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        // Logs the connected flag at error level; when there is no active network it logs false.
        callback.manager.mLogger.error("network change "
                + (loggedNetworkInfo.isPresent() && loggedNetworkInfo.get().isConnected()));
        Optional<NetworkInfo> networkInfo = Optional.fromNullable(((ConnectivityManager)context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        // Nothing is posted on a disconnect.
        if (networkInfo.isPresent() && networkInfo.get().isConnected()) {
            callback.manager.mEventBus.post(new NetworkStatusEvent("network_up"));
        }
    }
}
