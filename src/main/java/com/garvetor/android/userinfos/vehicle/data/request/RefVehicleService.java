package com.garvetor.android.userinfos.vehicle.data.request;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This interface is provided by Retrofit2 to deserialize the XML getAppData API response.
 */
interface RefVehicleService {

    /**
     * Use this method to retrieve RefVehicle LIST.
     *
     * @return an Observable containing the request response as a RepositoryResponse bean, containing a list of RefVehicle.List.
     */
    @GET("/apir/1/getAppData.xml")
    Observable<RepositoryResponse> listRepos(
            @Query("entity") String entity,
            @Query("lg") String language,
            @Query("charset") String charset,
            @Query("ie") String ie,
            @Query("authKey") String authKey,
            @Query(value = "filter", encoded = true) String filter
    );
}
