/*
 * Prefixes the key with the "ApiKey " scheme and forwards the call to a network client built anew
 * for every upload.
 */
package com.brasano.analytics.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class AnalyticsRepository(private val baseUrl: String) {

    suspend fun uploadEvent (events: RequestBody, apiKey:String) : Response<ResponseBody> {
        return NetworkClient(baseUrl).apiService.uploadEvent(events, "ApiKey $apiKey")
    }

}
