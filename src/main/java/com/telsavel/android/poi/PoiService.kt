/*
 * Declares six Retrofit search calls, one per POI category. They all share the same path template
 * and query shape and differ only in their result type, so each response is deserialized into its
 * own distinct class. The category path segment comes from the model's urlEndpoint, and the center
 * must be formatted as longitude then latitude. The filter is sent without further escaping, so
 * callers have to percent-encode it themselves. Retrofit drops null filter or orderby values from
 * the query string, while dist, limit and start are always included.
 */
package com.telsavel.android.poi

import com.telsavel.android.poi.model.PoiSearchResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PoiService {

    /**
     * The specific segment is substituted into the path. Retrofit encodes it as a path segment, so
     * a value containing "/" is escaped rather than adding path levels.
     */
    @GET("/apiw/poi/search/{specific}")
    fun searchRestaurantByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?,
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultRestaurant>

    @GET("/apiw/poi/search/{specific}")
    fun searchHotelByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?,
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultHotel>

    @GET("/apiw/poi/search/{specific}")
    fun searchTourismByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?, //encoded = true is to add %2C comma unicode instead of %252C
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultTourism>

    @GET("/apiw/poi/search/{specific}")
    fun searchParkingByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?,
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultParking>

    @GET("/apiw/poi/search/{specific}")
    fun searchGasStationByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?,
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultGasStation>

    /**
     * Partner search uses the same parameters as the other categories, so
     * PoiSearchRepository.fetch passes identical arguments to it.
     */
    @GET("/apiw/poi/search/{specific}")
    fun searchPartnerByCenter(
        @Path("specific") urlEndpoint: String,
        @Query("language") language: String,
        @Query("auth_key") authKey: String,
        @Query("center") center: String, // Format="long:lat"
        @Query("dist") dist: Int,
        @Query(value = "filter", encoded = true) filter: String?,
        @Query("limit") limit: Int,
        @Query("start") start: Int,
        @Query("orderby") orderby: String?
    ): Observable<PoiSearchResult.PoiSearchResultPartner>

}
