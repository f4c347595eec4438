package com.garvetor.android.userinfos.vehicle.api;

/**
 * Indicate a callback where a storage action is done and returning a result
 * @param <T> the result type
 */
public interface StorageResultCallback<T> {
    /**
     * Notify the result
     * @param result the result
     */
    void onResult(T result);
}
