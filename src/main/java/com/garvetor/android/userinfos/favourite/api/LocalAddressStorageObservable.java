/*
 * Exposes the callback-based local address store as cold Rx Observables. When subscribed, each
 * stream runs its store operation on UserInfoOpenHelper.dbAccessScheduler, emits the single result
 * and completes, or signals the store's error. Nothing touches the database until subscription,
 * and every new subscription repeats the operation.
 */
package com.garvetor.android.userinfos.favourite.api;

import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder;
import com.garvetor.android.userinfos.common.UserInfoOpenHelper;
import com.garvetor.android.userinfos.favourite.data.storage.AddressStore;
import com.garvetor.android.userinfos.favourite.models.Address;
import com.garvetor.android.userinfos.favourite.models.AddressType;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

class LocalAddressStorageObservable {

    private LocalAddressStorage localAddressStorage;

    LocalAddressStorageObservable(UserInfoDatabaseBuilder dbBuilder) {
        // Builds the whole local stack on the given database builder; the private constructor
        // takes an existing LocalAddressStorage.
        this(new LocalAddressStorage(new AddressStore(dbBuilder)));
    }

    private LocalAddressStorageObservable(LocalAddressStorage localAddressStorage) {
        this.localAddressStorage = localAddressStorage;
    }

    Observable<Boolean> setUserAddress(AddressType type, String locId, String zipCode, String streetNameAndNumber,
                                       String zipCodeAndCity, String countryISOCode, double latitude, double longitude) {
        return Observable.<Boolean>create(emitter ->
                localAddressStorage.setUserAddress(type, locId, zipCode, streetNameAndNumber, zipCodeAndCity, countryISOCode, latitude, longitude,
                        stations -> {
                            // onNext followed by onComplete makes each stream emit exactly one
                            // value, so flatMap chains in FavouriteStorage run their next step
                            // once per call.
                            emitter.onNext(stations);
                            emitter.onComplete();
                        },
                        emitter::onError))
                .subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }

    Observable<Boolean> deleteUserAddressByType(AddressType addressType) {
        return Observable.<Boolean>create(emitter ->
                localAddressStorage.deleteUserAddressByType(addressType,
                        stations -> {
                            emitter.onNext(stations);
                            emitter.onComplete();
                        },
                        emitter::onError))
                .subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }

    Observable<List<Address>> getUserAddressByType(AddressType addressType) {
        return Observable.<List<Address>>create(emitter ->
                localAddressStorage.getUserAddressByType(addressType,
                        stations -> {
                            // The whole list of rows for the type, possibly empty, is emitted as
                            // one item.
                            emitter.onNext(stations);
                            emitter.onComplete();
                        },
                        emitter::onError))
                .subscribeOn(UserInfoOpenHelper.dbAccessScheduler);
    }


}
