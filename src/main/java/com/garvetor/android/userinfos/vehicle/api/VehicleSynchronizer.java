package com.garvetor.android.userinfos.vehicle.api;

import com.garvetor.android.userinfos.vehicle.data.request.NoneUserVehicleRemote;
import com.garvetor.android.userinfos.vehicle.data.request.UserVehicleRemote;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Vehicle;

import io.reactivex.rxjava3.core.Single;

/**
 * Synchronize the vehicle from remote and local
 * The strategy is :
 * <ul>
 * <li>If remote have a vehicle then push it in local becomes the source</li>
 * <li>Else if the remote are empty and local contains data, push local vehicle in remote.</li>
 * <li>Otherwise do nothing </li>
 * </ul>
 **/
public class VehicleSynchronizer {

    public static final String TAG = "VehicleSynchronizer";

    private final LocalVehicleStorageObservable localStorage;

    private final RemoteVehicleStorageObservable remoteStorage;

    private final String authKey;

    private final String signature;

    VehicleSynchronizer(LocalVehicleStorageObservable localStorage, RemoteVehicleStorageObservable remoteStorage, String authKey, String signature) {
        this.localStorage = localStorage;
        this.remoteStorage = remoteStorage;
        this.authKey = authKey;
        this.signature = signature;
    }

    /**
     * Remote wins when it has a vehicle. Otherwise a non-default local vehicle is pushed to
     * remote. Otherwise the result is false. An error from either read fails the whole sync.
     */
    final Single<Boolean> sync() {
        // Empty reads become sentinels so that zip always receives two values: an all-zero Vehicle
        // locally and a NoneUserVehicleRemote remotely.
        return Single.<Vehicle, UserVehicleRemote, Sync>zip(
                localStorage.getUserVehicle().defaultIfEmpty(new Vehicle(0L, "", "", 0L, "","",0., 0., 0.)),
                remoteStorage.getUserVehicle(signature, authKey).defaultIfEmpty(new NoneUserVehicleRemote()),
                (vehicle, vehicleRemote) -> {
                    Sync sync = new Sync();
                    sync.local = vehicle;
                    sync.remote = vehicleRemote;
                    return sync;
                }
        ).flatMap(sync -> {
            if (!(sync.remote instanceof NoneUserVehicleRemote)) {
                return copyRemoteToLocal(sync.remote);
            }
            if (!isVehicleDefault(sync.local)) {
                return copyLocalToRemote(sync.local);
            }
            return Single.just(false);

        });
    }

    /**
     * Must match the local default built in sync field for field, or an empty local store would be
     * pushed to remote.
     */
    private boolean isVehicleDefault(Vehicle vehicle) {
        return vehicle.equals(new Vehicle(0L,"", "", 0L, "", "", 0., 0., 0.0));
    }

    private class Sync {

        Vehicle local;

        UserVehicleRemote remote;

    }

    private Single<Boolean> copyRemoteToLocal(UserVehicleRemote vehicle) {

        // The remote range field becomes the local model. The remote year text goes through
        // getYearFromRange, which gives 0 when it cannot be parsed.
        return localStorage.setUserVehicle(vehicle.getBrand(),
                vehicle.getRange(),
                getYearFromRange(vehicle.getYear()),
                vehicle.getEngine(),
                EnergyType.fromValue(vehicle.getFuel()),
                getConso(vehicle.getFuelConsumpCity()),
                getConso(vehicle.getFuelConsumpRoad()),
                getConso(vehicle.getFuelConsumpHighway()))
                .map(vehicle1 -> true);
    }

    /**
     * Throws NumberFormatException for text that is not a number. hasConsumption has already
     * excluded null.
     */
    private Double getConso(String value) {
        return Double.valueOf(value);
    }

    /**
     * Extract the year from the range field (provided by the web service)
     */
    public int getYearFromRange(String range) {
        // Examples: "2015" gives 2015, "2015 - 2018" gives 2015, "2015-2018" gives 0 because the
        // first word is not all digits, " 2015" gives 0 because the first word is empty, and null
        // gives 0.
        int year = 0;

        //Check if range has only digits and separators
        if (range !=null && (range.matches("([\\d -.]+)"))) {

            //it has only digits
            if (range.matches("([\\d]+)")) {

                // A run of digits beyond int range throws NumberFormatException here and at the
                // split-word parse.
                year = Integer.parseInt(range);

                //it has other chars
            } else {

                //split to have first word
                String[] words = range.split(" ");

                //if first word has only digits then it's year.
                if (words[0].matches("([\\d]+)")) {

                    year = Integer.parseInt(words[0]);
                }
            }
        }
        return year;

    }

    private Single<Boolean> copyLocalToRemote(Vehicle vehicle) {
        // The stored long year is narrowed to int, and the energy type is rebuilt from its stored
        // string.
        return remoteStorage.setUserVehicle(
                signature, authKey, vehicle.getBrand(), vehicle.getModel(),
                vehicle.getEngine(), (int)vehicle.getYear(), EnergyType.fromValue(vehicle.getEnergy_type()),
                vehicle.getConsoCity(), vehicle.getConsoRoad(), vehicle.getConsoHighway()).map(b -> true);
    }
}
