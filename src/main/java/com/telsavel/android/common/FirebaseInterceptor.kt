/*
 * Logs each request URL to Crashlytics and passes the request on unchanged.
 */
package com.telsavel.android.common

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class FirebaseInterceptor : Interceptor {

    /**
     * This client has this instance as its interceptor, so every call made through it is logged.
     */
    val okHttpClient = OkHttpClient().newBuilder()
            .addInterceptor(this)
            .build()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val initialRequest = chain.request()
        FirebaseCrashlytics.getInstance().log(initialRequest.url.toUrl().toString())
        return chain.proceed(initialRequest)
    }

}
