package com.garvetor.android.navigation.core.receiver.network;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.BusUser;

/**
 * Class to keep network connection (NETWORK_ENABLE = true, NETWORK_DISABLE = false)
 * By default network status is disabled
 **/
public final class ConnectivityKeeper extends BusUser {
    private NetworkStatus networkStatus = NetworkStatus.NETWORK_DISABLE;

    public ConnectivityKeeper(BusProvider busProvider) {
        super(busProvider);
    }

    /**
     * Keeps the last posted status. Until the first event, canRequest returns false.
     */
    public void onEvent(BusEvent.NetworkStatusChanged event) {
        networkStatus = event.getShipment();
    }

    /**
     * True only for NETWORK_ENABLE.
     */
    public boolean canRequest() {
        return NetworkStatus.NETWORK_ENABLE == networkStatus;
    }
}
