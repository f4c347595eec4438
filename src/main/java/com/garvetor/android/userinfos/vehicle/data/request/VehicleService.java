package com.garvetor.android.userinfos.vehicle.data.request;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This interface is provided by Retrofit2 to deserialize the JSON user vehicles API responses.
 *
 */
public interface VehicleService {

    /**
     * Use this method to retrieve user's Vehicle(s) LIST.
     *
     * @return an Observable containing the request response as a VehicleList bean, containing a list of UserVehicle.List.
     */
    @GET("/apir/11/myvm.json2/private/{signature}/vehicles/list")
    Observable<VehicleList> getVehicle(
            @Path("signature") String signature,
            @Query("authkey") String authKey,
            @Query("obfuscation") String obfuscation
    );

    /**
     * Use this method to add a Vehicle in user list.
     *
     * @return an Observable containing the request response as a VehicleList bean, containing a list of UserVehicle.List.
     */
    @POST("/apir/11/myvm.json2/private/{signature}/vehicles/add")
    Observable<VehicleList> setVehicle(
            @Path("signature") String signature,
            @Query("authKey") String authKey,
            @Query("brand") String brand,
            @Query("range") String modelExtended,
            @Query("engine") String model,
            @Query("year") String year,
            @Query("fuel") String fuel,
            @Query("fuelConsumpCity") Double fuelConsumpCity,
            @Query("fuelConsumpRoad") Double fuelConsumpRoad,
            @Query("fuelConsumpHighway") Double fuelConsumpHighway,
            @Query("obfuscation") String obfuscation
    );

    /**
     * Use this method to delete a user's Vehicle.
     *
     * @return an Observable containing the request response as a VehicleList bean, containing a list of UserVehicle.List.
     */
    @POST("apir/11/myvm.json2/private/{signature}/vehicles/delete")
    Observable<VehicleList> deleteVehicle(
            @Path("signature") String signature,
            @Query("authkey") String authKey,
            @Query("id") String id,
            @Query("obfuscation") String obfuscation
    );
}
