/*
 * Declares the partner summary endpoint: one GET whose seven string arguments are all sent as
 * query parameters.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PartnerItiSummaryService {

    /**
     * The leading slash resolves the path from the host root, dropping any path in the base URL.
     */
    @GET("/api/roadsheet/3/partners")
    fun getItiSummaryConf(@Query("distance") distance: String,
                          @Query("departureName") departureName: String,
                          @Query("departure") departure: String,
                          @Query("arrivalName") arrivalName: String,
                          @Query("arrival") arrival: String,
                          @Query("locale") locale: String,
                          @Query("origin") origin: String): Observable<List<PartnerItiSummary>>

}
