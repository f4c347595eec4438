/*
 * Reconciles one address type between the local database and the remote favourites service. sync
 * reads both sides at once, keeping the first local row and the first remote address. If a remote
 * copy exists it overwrites the local one; otherwise a local row, if any, is uploaded. The
 * constructor fixes the auth key and signature for every remote call, so one instance can serve
 * several sync calls.
 */
package com.garvetor.android.userinfos.favourite.api;

import com.garvetor.android.userinfos.favourite.models.Address;
import com.garvetor.android.userinfos.favourite.models.AddressType;
import com.garvetor.android.userinfos.favourite.models.NoneTypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

class AddressSynchronizer {

  /**
   * Holds the first local row, or null when none of this type is stored, and the remote address,
   * or a NoneTypedUserAddress marker when the remote side returned nothing.
   */
  private class Sync {
    Address local;
    TypedUserAddress remote;
  }

  public static final String TAG = "AddressSynchronizer";

  private final LocalAddressStorageObservable localStorage;
  private final RemoteAddressStorageObservable remoteStorage;

  private final String authKey;
  private final String signature;

  AddressSynchronizer(
    LocalAddressStorageObservable localStorage,
    RemoteAddressStorageObservable remoteStorage,
    String authKey,
    String signature
  ) {
    this.localStorage = localStorage;
    this.remoteStorage = remoteStorage;
    this.authKey = authKey;
    this.signature = signature;
  }

  final Single<Boolean> sync(AddressType type) {
    // Only the first remote emission is used; an empty remote stream becomes the
    // NoneTypedUserAddress marker so zip below always has a value to pair.
    final Single<TypedUserAddress> remoteObservable =
      remoteStorage
        .getTypedUserAddress(signature, authKey, type)
        .firstElement()
        .defaultIfEmpty(new NoneTypedUserAddress());

    final Single<Sync> syncObs =
      Single.zip(
        localStorage.getUserAddressByType(type)
          .flatMap(Observable::fromIterable)
          .toList(),
        remoteObservable,
        (local, remote) -> {
          Sync sync = new Sync();
          sync.local = (local.isEmpty()) ? null : local.get(0);
          sync.remote = remote;
          return sync;
        }
      );

    // Remote wins: when both sides hold an address, the local row is overwritten and nothing is
    // uploaded. The result is true once a copy finished and false when neither side had an
    // address; a failed read or write surfaces as an error.
    return syncObs.flatMap(sync -> {
      if (!(sync.remote instanceof NoneTypedUserAddress)) {
        return copyRemoteToLocal(type, sync.remote).first(false);
      } else if (sync.local != null) {
        return copyLocalToRemote(type, sync.local).first(false);
      } else {
        return Single.just(false);
      }
    });
  }

  private Observable<Boolean> copyRemoteToLocal(
    AddressType type,
    TypedUserAddress address
  ) {
    return localStorage
      .setUserAddress(
        type,
        address.getLocId(),
        address.getZipCode(),
        address.getStreetNameAndNumber(),
        address.getZipCodeAndCity(),
        address.getCountryISOCode(),
        address.getLatitude(),
        address.getLongitude()
      )
      .toList()
      .toObservable()
      .flatMap(list -> Observable.just(true));
  }

  /**
   * The remote create call takes no coordinates, so latitude and longitude stay local.
   */
  private Observable<Boolean> copyLocalToRemote(AddressType type, Address address) {
    return remoteStorage
      .createTypedUserAddress(
        signature,
        authKey,
        type,
        address.getLoc_id(),
        address.getZipCode(),
        address.getStreet_name_and_number(),
        address.getZipcode_and_city(),
        address.getCountryISOCode()
      )
      .toList()
      .toObservable()
      .flatMap(list -> Observable.just(true));
  }
}
