/*
 * Adapts the callback-based LocalVehicleStorage to RxJava types. Each database access runs per
 * subscription on UserInfoOpenHelper.dbAccessScheduler instead of the subscriber's thread. The
 * public constructor builds the chain from a UserInfoDatabaseBuilder through VehicleStore. Reading
 * yields a Maybe that completes empty when no vehicle is stored. Deleting yields a Single of the
 * storage result, and saving yields a Single of the stored Vehicle.
 */
package com.garvetor.android.userinfos.vehicle.api;

import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder;
import com.garvetor.android.userinfos.common.UserInfoOpenHelper;
import com.garvetor.android.userinfos.vehicle.data.storage.VehicleStore;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Vehicle;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

public class LocalVehicleStorageObservable {

    private LocalVehicleStorage localVehicleStorage;

    public LocalVehicleStorageObservable(UserInfoDatabaseBuilder databaseBuilder) {
        this(new LocalVehicleStorage(new VehicleStore(databaseBuilder)));
    }

    private LocalVehicleStorageObservable(LocalVehicleStorage localVehicleStorage) {
        this.localVehicleStorage = localVehicleStorage;
    }

    public Maybe<Vehicle> getUserVehicle() {
        // A null from the store becomes onComplete, so a missing vehicle is an empty Maybe rather
        // than an error, and any downstream map is skipped.
        return Maybe.<Vehicle>create(emitter -> localVehicleStorage.getUserVehicle(vehicle -> {
            if (vehicle != null)
                emitter.onSuccess(vehicle);
            else
                emitter.onComplete();
        }, emitter::onError)).subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }

    public Single<Boolean> deleteUserVehicle() {
        // onSuccess and onError match the two callback interfaces as method references, so the
        // Single settles from whichever callback LocalVehicleStorage invokes.
        return Single.<Boolean>create(emitter -> localVehicleStorage.deleteUserVehicle(emitter::onSuccess,
                emitter::onError)
        ).subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }

    public Single<Vehicle> setUserVehicle(String brand,
                                          String model,
                                          int year,
                                          String engine,
                                          EnergyType energyType,
                                          double consoCity,
                                          double consoRoad,
                                          double consoHighway) {
        // The arguments are captured by the lambda and used only on subscription, so each
        // subscription writes the vehicle again.
        return Single.<Vehicle>create(emitter -> localVehicleStorage.setUserVehicle(
                brand,
                model,
                year,
                engine,
                energyType,
                consoCity,
                consoRoad,
                consoHighway,
                vehicle -> {
                    // RxJava Singles cannot emit null, so a null vehicle becomes an error instead
                    // of being passed to onSuccess.
                    if (vehicle != null) {
                        emitter.onSuccess(vehicle);
                    } else {
                        emitter.onError(new Exception("UserVehicle is null"));
                    }
                },
                emitter::onError)
        ).subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }
}
