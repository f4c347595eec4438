package com.garvetor.android.userinfos.vehicle.api;

/**
 * Indicate a callback where an error occur
 */
public interface
StorageErrorCallback {
    /**
     * Notify the error
     *
     * @param error the error (describing and explaining the error)
     */

    void onError(Throwable error);
}
