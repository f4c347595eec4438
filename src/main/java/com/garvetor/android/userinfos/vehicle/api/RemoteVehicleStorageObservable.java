/*
 * Wraps the remote vehicle service in RxJava streams for one user, identified by a user id and an
 * auth key. Every operation starts from the service's vehicle list. The list is flattened into
 * individual UserVehicleRemote items, and only those with all three consumption values are kept.
 * Reading picks the highest-id vehicle, and deleting removes each vehicle that passed the filter.
 * Saving first runs that delete and then posts the new vehicle, so the new entry replaces the
 * earlier filtered ones.
 */
package com.garvetor.android.userinfos.vehicle.api;

import com.garvetor.android.userinfos.vehicle.data.request.UserVehicleRemote;
import com.garvetor.android.userinfos.vehicle.data.request.VehicleList;
import com.garvetor.android.userinfos.vehicle.data.request.VehicleServiceObservable;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;

public class RemoteVehicleStorageObservable {

    private static String TAG = RemoteVehicleStorageObservable.class.getSimpleName();

    private VehicleServiceObservable vehicleServiceObservable;

    public RemoteVehicleStorageObservable(VehicleServiceObservable vehicleServiceObservable) {
        this.vehicleServiceObservable = vehicleServiceObservable;
    }

    /**
     * sorted must collect the whole upstream before emitting, then orders by descending
     * getId().intValue(). For ids 3, 7 and 5 the order is 7, 5, 3, and firstElement gives 7. An
     * empty list gives an empty Maybe.
     */
    public Maybe<UserVehicleRemote> getUserVehicle(String userId, String authkey) {
        Observable<UserVehicleRemote> vehicleValues = requestVehicles(userId, authkey);

        // Highest id first
        return vehicleValues.sorted((vehicle, other) -> other.getId().intValue() - vehicle.getId().intValue())
                .firstElement();
    }

    public Single<Boolean> setUserVehicle(
            String userId,
            String authkey,
            String brandValue,
            String modelValue,
            String engine,
            int year,
            EnergyType energyType,
            double consumptionCity,
            double consumptionMedium,
            double consumptionHighway) {

        // The API value is computed when the method is called, not on subscription, so a null
        // energyType throws immediately.
        String apirEnergyType = energyType.getApirValue();

        // The post runs only after the delete step succeeds, because it is chained through
        // flatMap. lastOrError keeps the final item of the service response and fails with
        // NoSuchElementException if it emits none. The whole chain then reduces to true.
        return deleteUserVehicle(userId, authkey).flatMap(
                b -> vehicleServiceObservable.setUserVehicle(
                        userId,
                        authkey,
                        brandValue,
                        modelValue,
                        engine,
                        year,
                        apirEnergyType,
                        consumptionCity,
                        consumptionMedium,
                        consumptionHighway
                ).lastOrError()
        ).map(vehicleList -> true);
    }


    public Single<Boolean> deleteUserVehicle(String userId, String authkey) {
        // Each listed vehicle triggers its own delete request. last(false) emits the final true,
        // or false when the filtered list was empty, and any request error fails the Single.
        return requestVehicles(userId, authkey).flatMap(vehicle ->
                deleteUserVehicleByID(userId, authkey, vehicle.getId().toString())
        ).last(false);
    }

    /**
     * Discards the service response and emits one true for each item it emits.
     */
    private Observable<Boolean> deleteUserVehicleByID(String userID, String authKey, String userVehicleID) {
        return vehicleServiceObservable.deleteVehicleByID(userID, authKey, userVehicleID)
                .flatMap(vehicleList -> Observable.just(true));
    }

    private Observable<UserVehicleRemote> requestVehicles(String userId, String authkey) {
        Observable<VehicleList> vehicleObservable = vehicleServiceObservable.requestVehicleList(userId, authkey);

        return vehicleObservable.compose(userVehicleOfVehicleList());
    }

    /**
     * Each emitted VehicleList is expanded into its vehicles in list order before the consumption
     * filter is applied.
     */
    private ObservableTransformer<VehicleList, UserVehicleRemote> userVehicleOfVehicleList() {
        return upstream -> upstream.flatMap(vehicleList -> Observable.fromIterable(vehicleList.getVehicles()))
                .filter(this::hasConsumption);
    }

    /**
     * A vehicle missing any of the city, road or highway consumption is invisible to reading, to
     * deleting and to the delete step of saving.
     */
    private boolean hasConsumption(UserVehicleRemote userVehicleRemote) {
        return userVehicleRemote.getFuelConsumpCity() != null &&
                userVehicleRemote.getFuelConsumpRoad() != null &&
                userVehicleRemote.getFuelConsumpHighway() != null;
    }
}
