package com.garvetor.android.userinfos.favourite.data.request;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FavouriteService {

    /**
     * Creates a folder named by the name query parameter.
     */
    @POST("apir/11/myvm.json2/private/{signature}/fav-folders/create")
    Observable<FavFolders> createFolder(@Path("signature") String signature,
                                        @Query("AuthKey") String authorizationKey,
                                        @Query("name") String folderName,
                                        @Query("obfuscation") String obfuscation);

    /**
     * Adds a point item, labelled by name, to the folder given in the path.
     */
    @POST("/apir/11/myvm.json2/private/{signature}/fav-folders/{folder_id}/poi/create")
    Observable<FavFolders> createFavourite(@Path("signature") String signature,
                                           @Path("folder_id") String folderId,
                                           @Query("locId") String locId,
                                           @Query("postcode") String postCode,
                                           @Query("name") String favouriteName,
                                           @Query("authKey") String authorizationKey,
                                           @Query("obfuscation") String obfuscation);

    /**
     * itemList carries an id already prefixed with its item kind by FavouriteServiceObservable.
     */
    @POST("apir/11/myvm.json2/private/{signature}/fav-folders/item/delete")
    Observable<FavFolders> deleteFavourite(@Path("signature") String signature,
                                           @Query("AuthKey") String authorizationKey,
                                           @Query("itemList") String itemId,
                                           @Query("obfuscation") String obfuscation);

    /**
     * Removes the folder whose id is in the path.
     */
    @POST("apir/11/myvm.json2/private/{signature}/fav-folders/{folder_id}/delete")
    Observable<FavFolders> deleteFolder(@Path("signature") String signature,
                                        @Path("folder_id") String folderId,
                                        @Query("AuthKey") String authorizationKey,
                                        @Query("obfuscation") String obfuscation);

    @GET("/apir/11/myvm.json2/private/{signature}/fav-folders")
    Observable<FavFolders> getFavFolders(@Path("signature") String signature,
                                         @Query("AuthKey") String authorizationKey,
                                         @Query("obfuscation") String obfuscation);

    /**
     * Sends a plain-text UTF-8 Content-Type header; the steps themselves go in the stepList query
     * parameter, not the body.
     */
    @Headers("Content-Type:text/plain;charset=UTF-8")
    @POST("/apir/11/myvm.json2/private/{signature}/fav-folders/{folder_id}/iti/create")
    Observable<FavFolders> createItinerary(@Path("signature") String signature,
                                           @Path("folder_id") String folderId,
                                           @Query("stepList") String stepList,
                                           @Query("name") String name,
                                           @Query("authKey") String authorizationKey,
                                           @Query("obfuscation") String obfuscation);
}
