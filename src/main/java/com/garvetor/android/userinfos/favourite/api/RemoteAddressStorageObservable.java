/*
 * Reads, creates and deletes a user's saved addresses on the remote favourites service as RxJava
 * streams. Reads and deletes start by fetching the whole folder list through
 * FavouriteServiceObservable, pick the folder for an AddressType through FolderObservableUtils,
 * then work on the items inside. Only items typed "poi" are treated as addresses. Creating a
 * FAVOURITE adds to an existing or new folder, while any other type first deletes its folders and
 * then adds the address. Writes end in Boolean streams and reads in TypedUserAddress streams.
 */
package com.garvetor.android.userinfos.favourite.api;

import android.util.Log;

import com.garvetor.android.userinfos.favourite.data.request.FavFolders;
import com.garvetor.android.userinfos.favourite.data.request.FavouriteServiceObservable;
import com.garvetor.android.userinfos.favourite.data.request.Folder;
import com.garvetor.android.userinfos.favourite.data.request.Item;
import com.garvetor.android.userinfos.favourite.data.request.ItemAddress;
import com.garvetor.android.userinfos.favourite.models.AddressType;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.UserAddress;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

class RemoteAddressStorageObservable {
    private FavouriteServiceObservable favouriteServiceObs;
    private FolderObservableUtils folderObservableUtils;
    private static String TAG = "RemoteAddressStorageObservable";
    /**
     * Static, so every instance shares one single-thread executor; only the non-FAVOURITE create
     * path uses it.
     */
    private static Scheduler homeWorkCreationScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public RemoteAddressStorageObservable(FavouriteServiceObservable favouriteServiceObs,
                                          FolderObservableUtils folderObservableUtils) {
        this.favouriteServiceObs = favouriteServiceObs;
        this.folderObservableUtils = folderObservableUtils;
    }

    /**
     * Emits one TypedUserAddress per poi item in the folders matched for the type, each tagged
     * with the requested type.
     */
    Observable<TypedUserAddress> getTypedUserAddress(String signature, String authorizationKey, AddressType type) {
        return requestTypedAddress(signature, authorizationKey, type)
                .compose(userAddressToTyped(type));
    }

    Observable<Boolean> createTypedUserAddress(String signature, String authorizationKey, AddressType type,
                                               String latitude, String longitude, String number, String streetName, String city) {
        // FAVOURITE adds to a folder that is looked up or created; every other type first deletes
        // any folders matched for it, then gets or creates one and adds the address there.
        switch (type) {
            case FAVOURITE:
                // Emits true for each create response; the response content is not checked.
                return folderObservableUtils.getOrCreateFolder(signature, authorizationKey, type)
                        .flatMap(folder -> favouriteServiceObs.createUserAddress(signature, authorizationKey, latitude, longitude, number, streetName, city, folder.getFolderId()))
                        .flatMap(folders -> Observable.just(true));
            default:
                // deleteIfExist emits a single true only after the deletions finish, so the steps
                // below run once even when nothing was deleted.
                return favouriteServiceObs.requestFavouriteFolders(signature, authorizationKey)
                        .compose(deleteIfExist(type, signature, authorizationKey))
                        .flatMap(aBoolean -> folderObservableUtils.getOrCreateFolder(signature, authorizationKey, type))
                        .flatMap(folder -> favouriteServiceObs.createUserAddress(signature, authorizationKey, latitude, longitude, number, streetName, city, folder.getFolderId())).subscribeOn(homeWorkCreationScheduler)
                        .flatMap(folders -> Observable.just(true));
        }
    }

    /**
     * Only HOME and WORK folders may be deleted; any other type logs and returns an error stream
     * without a network call.
     */
    Observable<Boolean> deleteFolderByType(String signature, String authorizationKey, AddressType type) {
        if (type == AddressType.HOME || type == AddressType.WORK) {
            return favouriteServiceObs.requestFavouriteFolders(signature, authorizationKey)
                    .flatMap(folders -> folderObservableUtils.findFolder(folders, type))
                    .flatMap(folder -> favouriteServiceObs.deleteFolderByID(signature, authorizationKey, folder.getFolderId()))
                    .toList()
                    .toObservable()
                    .map(list -> true);
        } else {
            String errorMessage = "delete of type " + type + " is not possible";
            Log.e(TAG, errorMessage);
            return Observable.error(new Exception(errorMessage));
        }
    }

    /**
     * FAVOURITE reads from findFavourites, every other type from the folder found for that type;
     * errors are logged and still passed on.
     */
    private Observable<ItemAddress> requestTypedAddress(String signature, String authorizationKey, AddressType type) {
        return favouriteServiceObs.requestFavouriteFolders(signature, authorizationKey)
                .flatMap(folders -> type == AddressType.FAVOURITE ?
                        folderObservableUtils.findFavourites(folders) : folderObservableUtils.findFolder(folders, type))
                .compose(itemOfFolder())
                .map(this::itemToItemAddress)
                .doOnError(throwable -> Log.e(TAG, "requestTypedAddress Failed", throwable));
    }

    /**
     * Copies the address fields of an Item; itemId, options, start, destination and stageList are
     * not carried over.
     */
    private ItemAddress itemToItemAddress(Item item) {
        ItemAddress itemAddress = new ItemAddress();
        itemAddress.setItemType(item.getItemType());
        itemAddress.setLocId(item.getLocId());
        itemAddress.setLatitude(item.getLatitude());
        itemAddress.setLongitude(item.getLongitude());
        itemAddress.setCountryISOCode(item.getCountryISOCode());
        itemAddress.setPostcode(item.getPostcode());
        itemAddress.setAddressLine(item.getAddressLine());
        itemAddress.setCityAddressLine(item.getCityAddressLine());
        return itemAddress;
    }

    /**
     * Deletes the first poi favourite whose latitude and longitude match the given address. When
     * none matches, firstElement completes empty and no Boolean is emitted. Otherwise the result
     * is true when the folder list in the delete response is not empty.
     */
    Observable<Boolean> deleteFavouriteAddress(String signature, String authorizationKey, UserAddress favouriteAddress) {
        return favouriteServiceObs.requestFavouriteFolders(signature, authorizationKey)
                .flatMap(folders -> folderObservableUtils.findFavourites(folders))
                .compose(itemOfFolder())
                .filter(item -> item.getLatitude() == favouriteAddress.getLatitude()
                        && item.getLongitude() == favouriteAddress.getLongitude())
                .firstElement()
                .toObservable()
                .flatMap(item -> favouriteServiceObs.deleteFavouriteByID(signature, authorizationKey, item.getItemId(), item.getItemType()))
                .map(folders -> !folders.getFolder().isEmpty());
    }

    /**
     * Flattens each folder into its items and keeps only items typed "poi", so itinerary items
     * never reach address mapping or deletion.
     */
    private ObservableTransformer<Folder, Item> itemOfFolder() {
        return folderObservable ->
                folderObservable.flatMap(folder -> Observable.fromIterable(folder.getItemAddresses()))
                        .filter(item -> item.getItemType().equals("poi"));
    }

    /**
     * The constructor is given FAVOURITE and setType then applies the requested type.
     */
    private TypedUserAddress convertItemToTypedUserAddress(ItemAddress itemAddress, AddressType type) {
        TypedUserAddress typedUserAddress = new TypedUserAddress(itemAddress, AddressType.FAVOURITE);
        typedUserAddress.setType(type);
        return typedUserAddress;
    }

    /**
     * Deletes every folder that findFolder matches for the type and collapses the results into one
     * true.
     */
    private ObservableTransformer<FavFolders, Boolean> deleteIfExist(AddressType addressType, String signature, String authorizationKey) {
        return favFoldersObservable -> favFoldersObservable
                .flatMap(folders -> folderObservableUtils.findFolder(folders, addressType)
                        .flatMap(folder -> favouriteServiceObs.deleteFolderByID(signature, authorizationKey, folder.getFolderId())))
                .toList()
                .toObservable()
                .map(list -> true);
    }

    private ObservableTransformer<ItemAddress, TypedUserAddress> userAddressToTyped(AddressType addressType) {
        return userAddressObs ->
                userAddressObs
                        .filter(userAddresses -> userAddresses != null)
                        .map(userAddress -> convertItemToTypedUserAddress(userAddress, addressType));
    }
}
