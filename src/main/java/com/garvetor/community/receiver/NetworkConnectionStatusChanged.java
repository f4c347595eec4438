/*
 * Broadcast receiver that turns each connectivity change into a NetworkStatus and posts it on the
 * Otto bus given through setBus.
 */
package com.garvetor.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.otto.Bus;

public class NetworkConnectionStatusChanged extends BroadcastReceiver {

    /**
     * Must be set before any broadcast arrives, because onReceive posts to it directly.
     */
    private Bus bus;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts from enabled and switches to disabled only when no usable network is found.
        NetworkStatus networkStatus = NetworkStatus.NETWORK_ENABLE;
        if (!isNetworkAvailable(context)) {
            networkStatus = NetworkStatus.NETWORK_DISABLE;
        }
        getBus().post(networkStatus);
    }

    public static IntentFilter getIntentFilter() {
        // Matches the connectivity change action, for registering this receiver from code.
        return new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }

    public Bus getBus() {
        return bus;
    }

    public void setBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * True only when an active network exists and reports itself available; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(final Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }
}
