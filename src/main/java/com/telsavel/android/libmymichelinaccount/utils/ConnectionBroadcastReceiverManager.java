package com.telsavel.android.libmymichelinaccount.utils;

/**
 * Interface for manage broadcast receiver of connection(login and logout).
 *
 */
public interface ConnectionBroadcastReceiverManager {

    /**
     * Send a broadcast when a user logout.
     */
    void sendLogoutBroadcast();

    /**
     * Send a broadcast when a user login.
     */
    void sendLoginBroadcast();

    /**
     * Register for receive login broadcast
     */
    void registerLoginReceiver();

    /**
     * Register for receive logout broadcast receiver
     */
    void registerLogoutReceiver();
}
