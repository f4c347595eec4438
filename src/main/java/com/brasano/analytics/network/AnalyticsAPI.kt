/*
 * Declares the one bulk POST to a fixed path, with a JSON content type and a caller-supplied
 * Authorization header, returning the raw Response so callers can check its status.
 */
package com.brasano.analytics.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AnalyticsAPI {

    @Headers("Content-Type: application/json")
    @POST("/mobile_analytics/_bulk/")
    suspend fun uploadEvent(
        @Body events: RequestBody,
        @Header("Authorization") apikey: String): Response<ResponseBody>

}
