/*
 * Maps address types to named folders on the remote favourites service and finds or creates them.
 * HOME and WORK each have a dedicated folder, and every other type shares the default one.
 * getOrCreateFolder searches the folder list by that name and creates the folder only when no
 * match exists. findFavourites yields the other side: every folder that is neither the home folder
 * nor the work folder.
 */
package com.garvetor.android.userinfos.favourite.api;

import com.garvetor.android.userinfos.favourite.data.request.FavFolders;
import com.garvetor.android.userinfos.favourite.data.request.FavouriteServiceObservable;
import com.garvetor.android.userinfos.favourite.data.request.Folder;
import com.garvetor.android.userinfos.favourite.models.AddressType;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

class FolderObservableUtils {
    private static final String MOBILE_FOLDER= "default Folder";

    private static final String MCM_HOME = "mcm_home";
    private static final String MCM_WORK = "mcm_work";

    private FavouriteServiceObservable favouriteServiceObs;

    FolderObservableUtils(FavouriteServiceObservable favouriteServiceObs) {
        this.favouriteServiceObs = favouriteServiceObs;
    }

    Observable<Folder> getOrCreateFolder(String signature, String authKey, AddressType addressType) {
        // switchIfEmpty subscribes to the creation call only when the lookup completed without a
        // match, so an existing folder is not created again.
        return favouriteServiceObs.requestFavouriteFolders(signature, authKey)
                .compose(getExistFolder(getFolderName(addressType)))
                .switchIfEmpty(createFavouriteFolder(signature, authKey, addressType));
    }

    private String getFolderName(AddressType addressType) {
        switch (addressType) {
            case HOME: return MCM_HOME;
            case WORK: return MCM_WORK;
            default:
                return MOBILE_FOLDER;
        }
    }

    /**
     * Stops at the first folder with the name, so duplicates yield just one; no match gives an
     * empty stream that triggers creation upstream.
     */
    private ObservableTransformer<FavFolders, Folder> getExistFolder(String name) {
        return observable -> observable.flatMap(folders -> {
            for (Folder folder: folders.getFolder()) {
                if (folder.getName().equals(name)) {
                    return Observable.just(folder);
                }
            }
            return Observable.empty();
        });
    }

    private Observable<Folder> createFavouriteFolder(String signature, String authKey, AddressType addressType) {
        return favouriteServiceObs.createFavouriteFolder(signature, authKey, getFolderName(addressType))
                .compose(favFoldersToFolder(addressType))
                .first(new Folder()).toObservable();
    }

    private ObservableTransformer<FavFolders, Folder> favFoldersToFolder(AddressType addressType) {
        return observable -> observable.flatMap(folders -> findFolder(folders, addressType));
    }

    /**
     * Unlike getExistFolder, this emits every folder with the name, in list order.
     */
    Observable<Folder> findFolder(FavFolders folders, AddressType addressType) {
        List<Folder> list = new ArrayList<>();
        for (Folder folder: folders.getFolder()) {
            if (folder.getName().equals(getFolderName(addressType))) {
                list.add(folder);
            }
        }
        return Observable.fromIterable(list);
    }

    Observable<Folder> findFavourites(FavFolders folders) {
        // Keeps the default folder and any other folder; for example, folders mcm_home, default
        // Folder and trips yield default Folder and trips.
        return Observable.fromIterable(folders.getFolder())
                .filter(folder -> !folder.getName().equals(MCM_HOME))
                .filter(folder -> !folder.getName().equals(MCM_WORK));
    }
}
