/*
 * Puts local database storage and the remote vehicle service behind one vehicle API. Reads come
 * only from the local database. Saving and deleting call the remote service first, and only when a
 * non-empty user id is given, then update the local database. A remote failure therefore stops the
 * local change. synchronizeVehicle hands both stores and the current auth key to a
 * VehicleSynchronizer, and results are converted from Vehicle to UserVehicle.
 */
package com.garvetor.android.userinfos.vehicle.api;

import android.content.Context;

import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;
import com.garvetor.android.userinfos.vehicle.data.request.VehicleServiceObservable;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.UserVehicle;
import com.garvetor.android.userinfos.vehicle.models.Vehicle;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

public class VehicleStorage {
    private static final String TAG = VehicleStorage.class.getCanonicalName();

    private LocalVehicleStorageObservable localVehicleStorageObservable;
    private RemoteVehicleStorageObservable remoteVehicleStorage;

    /**
     * Creates its own database builder and service client from the context, so each VehicleStorage
     * holds separate instances of both.
     */
    public VehicleStorage(Context context) {
        // Inject a bd Builder
        UserInfoDatabaseBuilder databaseBuilder = new UserInfoDatabaseBuilder(context);

        localVehicleStorageObservable =
                new LocalVehicleStorageObservable(databaseBuilder);

        VehicleServiceObservable vehicleServiceObservable = new VehicleServiceObservable();
        remoteVehicleStorage = new RemoteVehicleStorageObservable(vehicleServiceObservable);
    }

    public Maybe<UserVehicle> getUserVehicle() {
        // Never contacts the remote service; a vehicle stored only remotely shows up here only
        // after synchronizeVehicle has copied it into the database.
        return getLocalUserVehicle();

    }

    public Single<UserVehicle> setUserVehicle(String userId, String brand, String model, int year, String engine,
                                              EnergyType energyType, double consoCity, double consoRoad, double consoHighway) {

        return setUserVehicleInRemoteAndLocal(userId, brand, model, year, engine, energyType, consoCity,
                consoRoad, consoHighway);
    }

    public Single<Boolean> deleteUserVehicle(String userId) {
        return deleteUserVehicleFromRemoteAndLocal(userId);
    }

    public Single<Boolean> synchronizeVehicle(String userId) {
        // A new synchronizer is built on each call and reads the auth key at that moment. The
        // userId is passed as the synchronizer's signature, which it sends as the remote user id.
        VehicleSynchronizer vehicleSynchronizer = new VehicleSynchronizer(localVehicleStorageObservable,
                remoteVehicleStorage, authKey(), userId);
        return vehicleSynchronizer.sync();
    }

    private Maybe<UserVehicle> getLocalUserVehicle() {
        return localVehicleStorageObservable.getUserVehicle().map(this::userVehicleLocalToUserVehicle);
    }

    private UserVehicle userVehicleLocalToUserVehicle(Vehicle userVehicleLocal) {
        // The local row id is dropped, since UserVehicle is built without it.
        return new UserVehicle(userVehicleLocal.getBrand(),
                userVehicleLocal.getModel(), userVehicleLocal.getYear(),
                userVehicleLocal.getEngine(), userVehicleLocal.getEnergy_type(),
                userVehicleLocal.getConsoCity(), userVehicleLocal.getConsoRoad(),
                userVehicleLocal.getConsoHighway());
    }

    private String authKey() {
        // Fetched from UserInfoUrlProfile on every call rather than kept in a field.
        return UserInfoUrlProfile.getAuthKey();
    }

    private Single<UserVehicle> setUserVehicleInRemoteAndLocal(String userId, String brand, String model, int year,
                                                               String engine, EnergyType energyType, double consoCity,
                                                               double consoRoad, double consoHighway) {
        // Without a user id the remote step is skipped, and Single.just(true) lets the local save
        // run alone; for a null or "" userId only the database is written.
        Single<Boolean> storeInRemote = Single.just(true);
        if (userId != null && !userId.isEmpty()) {
            storeInRemote =
                    remoteVehicleStorage.setUserVehicle(userId, authKey(),
                            brand, model, engine, year, energyType,
                            consoCity, consoRoad, consoHighway);
        }

        // The local write follows the remote replace only if that step succeeds. The returned
        // UserVehicle comes from the locally stored Vehicle, not from the remote response.
        return storeInRemote
                .flatMap(b -> localVehicleStorageObservable
                        .setUserVehicle(brand, model, year, engine, energyType,
                                consoCity, consoRoad, consoHighway))
                .map(this::userVehicleLocalToUserVehicle);
    }

    private Single<Boolean> deleteUserVehicleFromRemoteAndLocal(String userId) {
        // This default value is never read: the local delete always follows a successful remote
        // step, and its own Boolean becomes the result.
        Single<Boolean> storeInRemote = Single.just(false);
        if (userId != null && !userId.isEmpty()) {
            storeInRemote = remoteVehicleStorage
                    .deleteUserVehicle(userId, authKey());
        }

        // The result reports only the local delete. The remote Boolean, including false for an
        // empty remote list, is discarded by flatMap.
        return storeInRemote
                .flatMap(b -> localVehicleStorageObservable
                        .deleteUserVehicle());
    }
}
