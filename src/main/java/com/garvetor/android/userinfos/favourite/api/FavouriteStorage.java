/*
 * Gives the app one entry point for home, work and favourite addresses and for favourite
 * itineraries. The constructor builds the local database store and one remote service client,
 * which the folder helper, the remote address store and the itinerary store share. Home and work
 * are read from the local database only, and favourites and itineraries from the remote service
 * only. Setting or deleting home and work writes remote first, then local. synchronizeHomeWork
 * reconciles both sides through AddressSynchronizer, and every remote call pairs the caller's
 * signature with an auth key read fresh from UserInfoUrlProfile.
 */
package com.garvetor.android.userinfos.favourite.api;

import android.content.Context;

import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder;
import com.garvetor.android.userinfos.favourite.data.request.FavouriteServiceObservable;
import com.garvetor.android.userinfos.favourite.models.Address;
import com.garvetor.android.userinfos.favourite.models.AddressType;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.UserAddress;
import com.garvetor.android.userinfos.favourite.models.UserItinerary;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * User Home/Work Address API.
 *
 * All operations return Rx sources (Observable, Maybe or Single) which can be observed using a Scheduler and chained using flatMap.
 */
public class FavouriteStorage {
    private static final String TAG = FavouriteStorage.class.getName();

    private LocalAddressStorageObservable localAddressStorageObservable;
    private RemoteAddressStorageObservable remoteAddressStorage;

    private ItineraryStorage itineraryStorage;

    public FavouriteStorage(Context ctx) {
        final UserInfoDatabaseBuilder dbBuilder = new UserInfoDatabaseBuilder(ctx);
        localAddressStorageObservable = new LocalAddressStorageObservable(dbBuilder);

        // The same service instance backs remote address storage and itinerary storage;
        // ItineraryStorage builds its own FolderObservableUtils on it.
        FavouriteServiceObservable favObservable =new FavouriteServiceObservable();
        FolderObservableUtils folderObservableUtils = new FolderObservableUtils(favObservable);
        remoteAddressStorage = new RemoteAddressStorageObservable(favObservable, folderObservableUtils);

        itineraryStorage = new ItineraryStorage(favObservable);
    }

    // ---------------------- Public functions ------------------------
    public Maybe<TypedUserAddress> getHomeAddress() {
        // Emits the first locally stored home row as a TypedUserAddress, or completes empty when
        // none is stored; the remote side is not consulted.
        return getLocalTypedUserAddress(AddressType.HOME).firstElement();
    }

    public Maybe<TypedUserAddress> getWorkAddress() {
        return getLocalTypedUserAddress(AddressType.WORK).firstElement();
    }

    public Observable<TypedUserAddress> getFavouriteAddress(String signature) {
        // Reads straight from the remote service, since favourites have no local copy.
        return remoteAddressStorage.getTypedUserAddress(signature, authKey(), AddressType.FAVOURITE);
    }

    public Observable<Boolean> setHomeAddress(String signature, String loc_id, String zipcode, String streetAndNumber, String cityZipcode, String countryISOCode,
                                          double latitude, double longitude) {
        return setUserAddresInRemoteAndLocal(signature, loc_id, zipcode, streetAndNumber, cityZipcode, countryISOCode, latitude, longitude, AddressType.HOME);
    }

    public Observable<Boolean> setWorkAddress(String signature, String loc_id, String zipcode, String streetAndNumber, String cityZipcode, String countryISOCode,
                                              double latitude, double longitude) {
        return setUserAddresInRemoteAndLocal(signature, loc_id, zipcode, streetAndNumber, cityZipcode, countryISOCode, latitude, longitude, AddressType.WORK);
    }

    public Observable<Boolean>  addFavouriteAddress(String signature, String loc_id, String zipcode, String streetAndNumber, String cityZipcode, String countryISOCode) {
        // Remote only and, unlike the home and work setters, not guarded against a null or empty
        // signature.
        return remoteAddressStorage.createTypedUserAddress(signature, authKey(), AddressType.FAVOURITE, loc_id, zipcode, streetAndNumber, cityZipcode, countryISOCode);
    }

    public Observable<Boolean>  deleteFavouriteAddress(String signature, UserAddress address) {
        return deleteFavouriteFromRemote(signature, address);
    }

    public Observable<Boolean>  deleteFavouriteIti(String signature, UserItinerary itinerary) {
        return deleteFavouriteItiFromRemote(signature, itinerary);
    }

    public Observable<Boolean>  deleteHomeAddress(String signature) {
        return deleteUserAddressFromRemoteAndLocal(signature, AddressType.HOME);
    }

    public Observable<Boolean>  deleteWorkAddress(String signature) {
        return deleteUserAddressFromRemoteAndLocal(signature, AddressType.WORK);
    }

    public Single<Boolean> synchronizeHomeWork(String signature) {
        // A fresh synchronizer per call captures the current auth key and this signature.
        final AddressSynchronizer syncher = new AddressSynchronizer(
          localAddressStorageObservable,
          remoteAddressStorage,
          authKey(),
          signature
        );

        // WORK runs only after HOME succeeded, and HOME's result is discarded, so the Single
        // reports only WORK's outcome; a HOME error skips WORK entirely.
        return syncher.sync(AddressType.HOME).flatMap(b -> syncher.sync(AddressType.WORK));
    }

    public Observable<UserItinerary> getFavouriteItineraries(String signature) {
        return itineraryStorage.getUserItineraries(signature, authKey());
    }

    public Observable<Boolean> addFavouriteItinerary(String signature, List<UserAddress> steps) {
        return itineraryStorage.createItinerary(signature, authKey(), steps);
    }

    private Observable<TypedUserAddress> getLocalTypedUserAddress(AddressType addressType) {
        final Observable<Address> localAdress =
          localAddressStorageObservable.getUserAddressByType(addressType)
            .flatMap(Observable::fromIterable);

        // Each stored row of the type becomes one emission, in the order the store returned them.
        return localAdress.map(this::userAddressLocalToTypedUserAddress);
    }

    private TypedUserAddress userAddressLocalToTypedUserAddress(Address address) {
        // The stored type string is mapped back to the enum with AddressType.fromValue; the
        // constructor's argument order differs from the getter order on Address, so keep them
        // aligned when editing.
        return new TypedUserAddress(
          address.getStreet_name_and_number(),
          address.getZipcode_and_city(),
          address.getCountryISOCode(),
          address.getLoc_id(),
          address.getZipCode(),
          address.getLatitude(),
          address.getLongitude(),
          AddressType.fromValue(address.getType())
        );
    }

    private String authKey() {
        return UserInfoUrlProfile.getAuthKey();
    }

    private Observable<Boolean> setUserAddresInRemoteAndLocal(String signature, String loc_id, String zipcode, String streetAndNumber, String cityZipcode, String countryISOCode,
                                                              double latitude, double longitude, AddressType addressType) {
        // Without a signature the remote step is replaced by a single false, so the local write
        // below still runs exactly once.
        Observable<Boolean> setRemoteObservable = Observable.just(false);
        if (signature != null && !signature.isEmpty()) {
            setRemoteObservable = remoteAddressStorage.createTypedUserAddress(signature, authKey(), addressType, loc_id, zipcode, streetAndNumber, cityZipcode, countryISOCode);
        }
        // The local write runs once per remote emission and only after it; a remote error skips
        // it, and a remote stream that completes without emitting leaves local untouched. Each
        // local result is reported as true, even when the remote step was skipped.
        return setRemoteObservable.flatMap(b -> localAddressStorageObservable.setUserAddress(addressType, loc_id, zipcode, streetAndNumber, cityZipcode, countryISOCode, latitude, longitude))
                .flatMap(b -> Observable.just(true));
    }

    private Observable<Boolean>  deleteUserAddressFromRemoteAndLocal(String signature, AddressType addressType) {
        // Same pattern as the setter: without a signature only the local rows are deleted, and the
        // caller still gets true.
        Observable<Boolean> deleteRemoteObservable = Observable.just(false);
        if (signature != null && !signature.isEmpty()) {
            deleteRemoteObservable = remoteAddressStorage.deleteFolderByType(signature, authKey(), addressType);
        }
        return deleteRemoteObservable.flatMap(b -> localAddressStorageObservable.deleteUserAddressByType(addressType))
                .flatMap(b -> Observable.just(true));
    }

    private Observable<Boolean> deleteFavouriteFromRemote(String signature, UserAddress address) {

        // Without a signature nothing is deleted and the caller receives a single false, since
        // favourites exist only remotely.
        Observable<Boolean> deleteRemoteObservable = Observable.just(false);
        if (signature != null && !signature.isEmpty()) {
            deleteRemoteObservable =  remoteAddressStorage.deleteFavouriteAddress(signature, authKey(), address);
        }
        return deleteRemoteObservable;
    }

    private Observable<Boolean> deleteFavouriteItiFromRemote(String signature, UserItinerary itinerary) {
        Observable<Boolean> deleteRemoteObservable = Observable.just(false);
        if (signature != null && !signature.isEmpty()) {
            deleteRemoteObservable =  itineraryStorage.deleteFavouriteIti(signature, authKey(), itinerary);
        }
        return deleteRemoteObservable;
    }

}
