package com.lorveria.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * NetworkManager2's side of NetworkManagerHelper: the same signed headers, addresses and error
 * details.
 */
object NetworkManagerHelperSGD {

    enum class HTTPMethodType {
        Get,
        Post
    }

    enum class DataIngestType {
        LOCS,
        VISITS,
        TRACES,
        ERRORS
    }

    fun prepare() {
        NetworkManagerHelper.checkUrls()
    }

    fun buildHeaders(context: Context, apiSecret: String?, apiKey: String?, relativeUrl: String): Map<String, String> =
        NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, relativeUrl)

    fun addRequestBody(builder: Request.Builder, url: String, body: JSONObject?, methodType: HTTPMethodType) {
        val method = if (methodType == HTTPMethodType.Get) NetworkManagerHelper.HTTPMethodType.Get else NetworkManagerHelper.HTTPMethodType.Post
        NetworkManagerHelper.applyParameters(builder, url, body, method)
    }

    fun errorType(relativeUrl: String): String = NetworkManagerHelper.errorMessageFor(relativeUrl)

    fun errorDetail(url: String, code: Int, exception: Exception?): JSONObject =
        NetworkManagerHelper.buildErrorJson(url, code, exception)

    /**
     * Names the SDK in every request.
     */
    class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder()
                .header("X-Sdk-Version", "2.5.36")
                .build()
            return chain.proceed(request)
        }
    }
}
