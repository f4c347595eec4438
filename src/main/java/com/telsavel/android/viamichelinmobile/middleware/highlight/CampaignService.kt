/*
 * Retrofit description of the partner campaign endpoint: a single GET that sends all nine
 * arguments as query string parameters and decodes the response into a list of Campaign.
 */
package com.telsavel.android.viamichelinmobile.middleware.highlight

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface CampaignService {
    @GET("/api/affiliation/4/partners")
    fun getCampaigns(
            @Query("locale") locale: String,
            @Query("departure") departure: String,
            @Query("arrival") arrival: String,
            @Query("distance") distance: String,
            @Query("departureName") departureName: String,
            @Query("arrivalName") arrivalName: String,
            @Query("aid") aid: String,
            @Query("origin") origin: String,
            @Query("page") page: String
    ): Single<List<Campaign>>
}
