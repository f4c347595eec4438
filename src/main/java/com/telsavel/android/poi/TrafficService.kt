/*
 * Declares a Retrofit call that asks for the traffic points inside a map rectangle and emits the
 * parsed list through an RxJava Observable.
 */
package com.telsavel.android.poi

import com.telsavel.android.poi.parser.TrafficPoi
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TrafficService {
    /**
     * The path puts each corner's longitude before its latitude; Retrofit fills placeholders by
     * name, so parameter order doesn't matter. The ids list becomes repeated param query entries.
     */
    @GET("/apir/1/POD.json2/{topLeftPointLong}:{topLeftPointLat}:{bottomRightPointLong}:{bottomRightPointLat}?charset=UTF-8&ie=utf-8&obfuscation=false")
    fun getTrafficPoi(
        @Path("topLeftPointLat") topLeftLatitude: Double,
        @Path("topLeftPointLong") topLeftLongitude: Double,
        @Path("bottomRightPointLat") bottomRightPointLat: Double,
        @Path("bottomRightPointLong") bottomRightPointLong: Double,
        @Query("lg") language: String,
        @Query("authKey") authKey: String,
        @Query("zoomLevel") zoomLevel: Int,
        @Query("param") ids: List<String>
    ): Observable<List<TrafficPoi>>
}
