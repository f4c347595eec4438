/*
 * Wraps VehicleStore calls in a callback style. Each method runs the store operation synchronously
 * on the caller's thread and reports the outcome to the result or the error callback.
 * setUserVehicle stores the EnergyType as its string value. It builds the returned Vehicle from
 * the row id the store gives back plus the input values, without reading the row again.
 */
package com.garvetor.android.userinfos.vehicle.api;

import android.util.Log;

import com.garvetor.android.userinfos.vehicle.data.storage.VehicleStore;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Vehicle;

public class LocalVehicleStorage {
    private static final String TAG = LocalVehicleStorage.class.getCanonicalName();
    private final VehicleStore vehicleStore;

    public LocalVehicleStorage(VehicleStore vehicleStore) {
        this.vehicleStore = vehicleStore;
    }

    public void setUserVehicle(
            String brand,
            String model,
            int year,
            String engine,
            EnergyType energyType,
            double consoCity,
            double consoRoad,
            double consoHighway,
            StorageResultCallback<Vehicle> resultCallback,
            StorageErrorCallback errorCallback) {
        try {
            // A null energyType throws NullPointerException here, and the Throwable catch below
            // forwards it to errorCallback.
            String energyValue = energyType.getValue();
            long id = vehicleStore.setUserVehicle(
                    brand, model, year, engine, energyValue, consoCity, consoRoad, consoHighway);

            resultCallback.onResult(new Vehicle(id, brand, model, year, engine,
                    energyValue,consoCity, consoRoad, consoHighway));
        } catch (Throwable e) {
            // Every Throwable is caught, including one thrown by resultCallback itself, so a
            // failing result handler is also reported through errorCallback.
            errorCallback.onError(e);
        }
    }

    public void getUserVehicle(
            StorageResultCallback<Vehicle> resultCallback,
            StorageErrorCallback errorCallback) {
        // Only StorageError is caught here, so any other runtime exception from the store or the
        // callback reaches the caller.
        try {
            Log.d(TAG, "getUserVehicle" + Thread.currentThread().getName());
            Vehicle vehicle = vehicleStore.getUserVehicle();
            // A null result is passed to resultCallback unchanged; LocalVehicleStorageObservable
            // treats it as no stored vehicle.
            resultCallback.onResult(vehicle);
        } catch (StorageError e) {
            errorCallback.onError(e);
        }

    }

    public void deleteUserVehicle(StorageResultCallback<Boolean> resultCallback,
                                  StorageErrorCallback errorCallback) {

        try {
            vehicleStore.deleteUserVehicle();
            // Reports true once the store returns without a StorageError; nothing checks how many
            // rows were removed.
            resultCallback.onResult(true);
        } catch (StorageError e) {
            errorCallback.onError(e);
        }
    }
}
