/*
 * Declares one GET for a fixed JSON path, resolved relative to the base URL and returned as a
 * Single<String>.
 */
package com.telsavel.android.viamichelinmobile.middleware.roadsheet

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface SecurityService {

    @GET("static/vmn/ad/securiteroutiere/data.json")
    fun getSecurityJson(): Single<String>
}
