package com.garvetor.android.navigation.core.receiver.network;

/**
 * Set of network statuses
 **/
public enum NetworkStatus {
    /**
     * The only value for which ConnectivityKeeper allows requests.
     */
    NETWORK_ENABLE,
    NETWORK_DISABLE
}
