/*
 * Reads, creates and deletes multi-step favourite itineraries on the remote favourites service.
 * Itineraries are items of type "iti" inside folders. Reading scans every folder, while creation
 * goes into the FAVOURITE folder, found or created through FolderObservableUtils. Each itinerary
 * is a start, an ordered stage list and a destination, which is flattened into UserAddress steps
 * for callers; deletion matches a caller's steps against that flattened order by coordinates.
 */
package com.garvetor.android.userinfos.favourite.api;

import android.util.Log;

import com.garvetor.android.userinfos.favourite.data.request.FavFolders;
import com.garvetor.android.userinfos.favourite.data.request.FavouriteServiceObservable;
import com.garvetor.android.userinfos.favourite.data.request.Folder;
import com.garvetor.android.userinfos.favourite.data.request.Item;
import com.garvetor.android.userinfos.favourite.data.request.ItemAddress;
import com.garvetor.android.userinfos.favourite.data.request.ItemItinerary;
import com.garvetor.android.userinfos.favourite.models.AddressType;
import com.garvetor.android.userinfos.favourite.models.UserAddress;
import com.garvetor.android.userinfos.favourite.models.UserItinerary;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

class ItineraryStorage {
    private static String TAG = ItineraryStorage.class.getSimpleName();

    private FavouriteServiceObservable favouriteServiceObs;
    private FolderObservableUtils folderObservableUtils;

    ItineraryStorage(FavouriteServiceObservable favouriteServiceObs) {
        this.favouriteServiceObs = favouriteServiceObs;
        folderObservableUtils = new FolderObservableUtils(favouriteServiceObs);
    }

    Observable<UserItinerary> getUserItineraries(String signature, String authKey) {
        return requestItinerary(signature, authKey).map(this::createUserItineraryFromItemItinerary);
    }

    Observable<Boolean> createItinerary(String signature, String authKey, List<UserAddress> steps) {
        // steps must hold at least one element, or get(0) throws; the title joins the first and
        // last city lines, so "75001 Paris" and "69001 Lyon" give "75001 Paris - 69001 Lyon", and
        // a single step gives its city twice.
        String name = steps.get(0).getZipCodeAndCity() + " - " + steps.get(steps.size() - 1).getZipCodeAndCity();
        String serializedSteps = serializeSteps(steps);
        return folderObservableUtils.getOrCreateFolder(signature, authKey, AddressType.FAVOURITE)
                .flatMap(folder -> favouriteServiceObs.createItinerary(signature, authKey, serializedSteps, name, folder.getFolderId()))
                .flatMap(title -> Observable.just(true));
    }

    /*
   remove the matching itinerary item from the remote favourites and return a boolean
    */
    Observable<Boolean> deleteFavouriteIti(String signature, String authKey, UserItinerary itiToDelete) {
        // Only folders other than home and work are searched.
        return favouriteServiceObs.requestFavouriteFolders(signature, authKey)
                .flatMap(folders -> folderObservableUtils.findFavourites(folders))
                .compose(getItemOfFolder())
                .filter( item -> {
                    // Start is prepended and destination appended so the list follows the same
                    // order as the steps built by createUserItineraryFromItemItinerary.
                    List<ItemAddress> stages = item.getStageList();
                    stages.add(0, item.getStart());
                    stages.add(item.getDestination());
                    return compareSteps(stages, itiToDelete.getSteps());
                }).firstElement().toObservable()
                .flatMap(item -> favouriteServiceObs.deleteFavouriteByID(signature, authKey, item.getItemId(), item.getItemType()))
                .map(folders -> !folders.getFolder().isEmpty());
    }

    /**
     * Exact coordinate equality, position by position, over the item's steps. An item with more
     * steps than userSteps does not match, and any extra user steps are ignored.
     */
    private boolean compareSteps(List<ItemAddress> itemSteps, List<UserAddress> userSteps) {
        int cpt =0;
        for (ItemAddress itemAddress: itemSteps) {
            if (cpt >= userSteps.size()) {
                return false;
            }
            UserAddress address = userSteps.get(cpt);
            if (itemAddress.getLatitude() != address.getLatitude()
                    || itemAddress.getLongitude() != address.getLongitude()) {
                return false;
            }
            cpt++;
        }
        return true;
    }

    // ----------------- private method -----------------------
    private Observable<ItemItinerary> requestItinerary(String signature, String authKey) {
        // Unlike deletion, this also includes itineraries held in the home and work folders;
        // errors are logged and still passed on to the subscriber.
        return favouriteServiceObs.requestFavouriteFolders(signature, authKey)
          .compose(favFoldersToFolder())
          .compose(getItemItineraryOfFolder())
          .doOnError(e -> Log.e(TAG, "requestTypedAddress Failed"));
    }

    // ----------------- transformation function -----------------------
    private ObservableTransformer<FavFolders, Folder> favFoldersToFolder() {
        return observable -> observable.flatMap(folders -> Observable.fromIterable(folders.getFolder()));
    }

    private ObservableTransformer<Folder, ItemItinerary> getItemItineraryOfFolder() {
        return  observable -> observable.flatMap(Folder -> Observable.fromIterable(Folder.getItemAddresses()))
                .filter(item -> item.getItemType().equals("iti"))
                .map(this::itemToItemItinerary);
    }

    private ObservableTransformer<Folder, Item> getItemOfFolder() {
        return  observable -> observable.flatMap(Folder -> Observable.fromIterable(Folder.getItemAddresses()))
                .filter(item -> item.getItemType().equals("iti"));
    }


    /**
     * Each step adds "3:e:", its loc id and ";", so loc ids A and B give "3:e:A;3:e:B;".
     */
    private String serializeSteps(List<UserAddress> steps) {
        StringBuilder serializedSteps = new StringBuilder();
        for (UserAddress address: steps) {
            serializedSteps.append("3:e:").append(address.getLocId()).append(";");
        }
        return serializedSteps.toString();
    }

    private UserItinerary createUserItineraryFromItemItinerary(ItemItinerary itinerary) {
        UserItinerary userItinerary = new UserItinerary();
        ArrayList<ItemAddress> itinerarySteps = new ArrayList<>();
        ArrayList<UserAddress> userItinerarySteps = new ArrayList<>();
        // Steps run start, stages, destination, so an itinerary with n stages yields n + 2 steps.
        itinerarySteps.add(itinerary.getStart());
        itinerarySteps.addAll(itinerary.getStageList());
        itinerarySteps.add(itinerary.getDestination());
        for (ItemAddress itemAddress: itinerarySteps) {
          userItinerarySteps.add(new UserAddress(itemAddress.getAddressLine(), itemAddress.getCityAddressLine(), itemAddress.getCountryISOCode(), itemAddress.getLocId(),
                  itemAddress.getPostcode(), itemAddress.getLatitude(), itemAddress.getLongitude()));
        }
        userItinerary.setSteps(userItinerarySteps);
        return userItinerary;
    }

    private ItemItinerary itemToItemItinerary(Item item) {
        // Only the type, start, destination and stage list are copied from the item.
        ItemItinerary itinerary = new ItemItinerary();
        itinerary.setItemType(item.getItemType());
        itinerary.setStart(item.getStart());
        itinerary.setDestination(item.getDestination());
        itinerary.setStageList(item.getStageList());
        return itinerary;
    }
}
