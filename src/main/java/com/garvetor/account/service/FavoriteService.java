/*
 * Retrofit service that asks the server to create an itinerary favorite in a given folder and
 * hands the returned folder list to an asynchronous callback.
 */
package com.garvetor.account.service;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface FavoriteService {
    @GET("/apir/10/myvm.json/private/{signature}/fav-folders/{folderId}/iti/create")
    void createNewFavIti(@Path("signature") String signature, @Path("folderId") String folderId, Callback<List<APIFolder>> rest);

}
