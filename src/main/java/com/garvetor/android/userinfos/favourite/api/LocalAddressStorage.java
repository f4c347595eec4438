/*
 * Performs synchronous reads, writes and deletes on the AddressStore and reports each outcome
 * through callbacks rather than return values. Each method logs the current thread name, calls the
 * store, then calls the success callback; failures go to the error callback.
 * LocalAddressStorageObservable turns these callbacks into Rx streams.
 */
package com.garvetor.android.userinfos.favourite.api;

import android.util.Log;

import com.garvetor.android.userinfos.favourite.data.storage.AddressStore;
import com.garvetor.android.userinfos.favourite.models.Address;
import com.garvetor.android.userinfos.favourite.models.AddressType;
import com.garvetor.android.userinfos.vehicle.api.StorageError;
import com.garvetor.android.userinfos.vehicle.api.StorageErrorCallback;
import com.garvetor.android.userinfos.vehicle.api.StorageResultCallback;

import java.util.List;

class LocalAddressStorage {
    private static final String TAG = LocalAddressStorage.class.getName();
    private final AddressStore addressStore;

    LocalAddressStorage(final AddressStore addressStore) {
        this.addressStore = addressStore;
    }

    void setUserAddress(AddressType type, String locId, String zipCode, String streetNameAndNumber,
                        String zipCodeAndCity, String countryISOCode, double latitude, double longitude,
                        StorageResultCallback<Boolean> callback, StorageErrorCallback errorCallback) {
        // Catches any Throwable, so even an exception thrown by callback.onResult is routed to
        // errorCallback; the type is stored by its string value.
        try {
            Log.d(TAG, "setUserAddress" + Thread.currentThread().getName());
            String addType = type.getValue();
            addressStore.setUserAddress(addType, locId, zipCode, streetNameAndNumber, zipCodeAndCity, countryISOCode, latitude, longitude);
            callback.onResult(true);
        } catch (Throwable error) {
            errorCallback.onError(error);
        }
    }

    void getUserAddressByType(AddressType addressType, StorageResultCallback<List<Address>> successCallback, StorageErrorCallback errCallback) {
        // Only StorageError is routed to errCallback; any other exception, including one thrown by
        // the success callback, propagates to the caller.
        try {
            Log.d(TAG, "getUserAddressByType" + Thread.currentThread().getName());
            List<Address> userAddress = addressStore.getUserAddressByType(addressType);
            successCallback.onResult(userAddress);
        } catch (StorageError e) {
            errCallback.onError(e);
        }
    }

    void deleteUserAddressByType(AddressType addressType, StorageResultCallback<Boolean> callback, StorageErrorCallback errCallback) {
        // As in the read, only StorageError reaches errCallback.
        try {
            Log.d(TAG, "deleteUserAddressByType" + Thread.currentThread().getName());
            addressStore.deleteUserAddressByType(addressType);
            callback.onResult(true);
        } catch (StorageError e) {
            errCallback.onError(e);
        }
    }

}
