package com.garvetor.android.userinfos.favourite.data.request;

import android.util.Log;

import com.garvetor.android.userinfos.vehicle.data.request.RetryWithDelay;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FavouriteServiceObservable {

    private static final String TAG = "com.garvetor.android.userinfos.favourite.data.request.FavouriteServiceObservable";
    private static final String OBFUSCATION = "false";
    /**
     * Prefixes that tell the delete endpoint whether an id names a point or an itinerary item.
     */
    private static final String POI = "poi_";
    private static final String ITI = "iti_";

    public Observable<FavFolders> requestFavouriteFolders(String signature, String authorizationKey) {
        return createFavouriteService()
                   .getFavFolders(signature, authorizationKey, OBFUSCATION)
                   .compose(addRetryAndSubscribeOn());
    }

    public Observable<FavFolders> createUserAddress(String signature, String authorizationKey,
                                                   String latitude, String longitude, String number,
                                                   String streetName, String cityName, String folderId) {

        // The favourite's name joins number, street and city with single spaces; "12", "Main
        // Street" and "Lyon" give "12 Main Street Lyon".
        return createFavouriteService()
                   .createFavourite(signature, folderId, latitude, longitude, number + " " + streetName + " " + cityName, authorizationKey, OBFUSCATION)
                   .compose(addRetryAndSubscribeOn());
    }

    /**
     * A type of "poi" sends "poi_" plus the id, any other type sends "iti_" plus the id; item "42"
     * of type "poi" becomes "poi_42".
     */
    public Observable<FavFolders> deleteFavouriteByID(String signature, String authorizationKey, String itemID, String type) {
        return createFavouriteService()
                   .deleteFavourite(signature, authorizationKey, (type.equals("poi") ? POI : ITI) + itemID, OBFUSCATION)
                   .compose(addRetryAndSubscribeOn());
    }

    public Observable<FavFolders> deleteFolderByID(String signature, String authorizationKey, String folderID) {
        return createFavouriteService()
                   .deleteFolder(signature, folderID, authorizationKey, OBFUSCATION)
                   .compose(addRetryAndSubscribeOn());
    }

    public Observable<FavFolders> createFavouriteFolder(String signature, String authorizationKey, String folderName) {
        return createFavouriteService()
                   .createFolder(signature, authorizationKey, folderName, OBFUSCATION)
                   .compose(addRetryAndSubscribeOn());
    }

    /**
     * Built anew on every call, so getBaseUrl is read again for each request; the RxJava 3 adapter
     * lets endpoints return Observable and Gson parses the JSON bodies.
     */
    private FavouriteService createFavouriteService() {
        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(UserInfoUrlProfile.getBaseUrl())
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
        return retrofit.create(FavouriteService.class);
    }

    /**
     * Takes folderId last but passes it second, matching the endpoint's parameter order.
     */
    public Observable<FavFolders> createItinerary(String signature, String authorizationKey, String stepList, String name,
			String folderId) {
		return createFavouriteService()
				.createItinerary(signature, folderId, stepList, name, authorizationKey, OBFUSCATION)
				.compose(addRetryAndSubscribeOn());
	}
    
    /**
     * retryWhen comes before doOnError, so only the error left after retrying is logged.
     * subscribeOn starts the request on the I/O scheduler, whatever thread subscribes.
     */
    private <T> ObservableTransformer<T, T> addRetryAndSubscribeOn() {
        // Each resubscription made by retryWhen makes Retrofit send the HTTP request again.
        return objectObservable ->
                   objectObservable
                       .retryWhen(new RetryWithDelay(3, 300L, RetryWithDelay.RetryDelayStrategy.CONSTANT_DELAY_TIMES_RETRY_COUNT))
                       .doOnError(throwable -> Log.e(TAG, throwable.getMessage()))
                       .subscribeOn(Schedulers.io());
    }
}
