package com.garvetor.android.userprofile

/**
 * Used to be notified when connection status change
 */
interface OnConnectionStatusChangedListener {
    /**
     * Is called when connection status change
     * @param connected - true if a user is connected
     */
    fun onConnectionStatusChanged(connected: Boolean)
}
