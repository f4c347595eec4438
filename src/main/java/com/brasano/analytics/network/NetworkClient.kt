/*
 * Builds the Retrofit service for one base URL on an OkHttp client with a logging interceptor and
 * 20-second connect, read and write timeouts. Nothing is cached.
 */
package com.brasano.analytics.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class NetworkClient(private val baseUrl: String) {

    private fun getOkHttpClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    private fun getRetrofitClient(): Retrofit =
        Retrofit
            .Builder()
            .addConverterFactory(GsonConverterFactory.create(
                GsonBuilder().setLenient().create()))
            .baseUrl(baseUrl)
            .client(getOkHttpClient())
            .build()

    /**
     * A getter and not a stored value, so each read builds a new OkHttp client, Retrofit instance
     * and service proxy.
     */
    val apiService: AnalyticsAPI
        get() = getRetrofitClient().create(AnalyticsAPI::class.java)
}
