/*
 * On each connectivity-change broadcast, asks NetworkUtils whether a network is available and
 * posts the result as a NetworkStatusChanged event. ConnectivityKeeper stores that result to
 * answer canRequest().
 */
package com.garvetor.android.navigation.core.receiver.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.utils.NetworkUtils;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {
    BusProvider busProvider;

    public NetworkStatusChangedReceiver(BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent contents are not read; the status comes from querying the current state, so
        // repeated broadcasts can post the same value.
        NetworkStatus status = NetworkUtils.isNetworkAvailable(context) ? NetworkStatus.NETWORK_ENABLE : NetworkStatus.NETWORK_DISABLE;
        busProvider.post(new BusEvent.NetworkStatusChanged(status));
    }
}
