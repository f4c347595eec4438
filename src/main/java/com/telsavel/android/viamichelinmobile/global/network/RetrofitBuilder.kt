package com.telsavel.android.viamichelinmobile.global.network

import com.ncornette.cache.OkCacheControl
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.common.logErrorAndReportToCrashlytics

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit

object RetrofitBuilder {

    const val TAG = "RetrofitCacheBuilder"

    @JvmStatic
    fun createWithCache(
        context: Context,
        cacheSizeInMibs: Int,
        timeValue: Int,
        timeUnit: TimeUnit): Retrofit.Builder {
        // When the cache can't be created, the bare builder is returned, with no cache policy, no
        // FirebaseInterceptor and no custom client.
        val maybeCache = createCache(context, cacheSizeInMibs)
        val retrofitBuilder = Retrofit.Builder()
        maybeCache?.let {
            val clientBuilder = initCache(context, timeValue.toLong(), timeUnit, it)
            val client = clientBuilder.build()
            return retrofitBuilder.client(client)
        }
        return retrofitBuilder
    }

    /**
     * Create a [Cache] with the given size in Mibs
     * if it has problems, report the error to Crashlytics
     */
    private fun createCache(
        context: Context,
        cacheSizeInMibs: Int): Cache? {
        val httpCacheDirectory = File(context.cacheDir, "network_responses")
        var cache: Cache? = null
        try {
            httpCacheDirectory.mkdirs()
            // The cache is assigned before the log line, so an exception from listFiles still
            // returns a working cache. Example: 10 MiB is 10 * 1024 * 1024 = 10485760 bytes.
            cache = Cache(httpCacheDirectory, (cacheSizeInMibs * 1024 * 1024).toLong())
            Log.i("cache", httpCacheDirectory.listFiles()!!.size.toString() + "files in cache")
        } catch (e: Exception) {
            e.printStackTrace()
            logErrorAndReportToCrashlytics(TAG, "Could not create Cache!", e)
        }

        return cache
    }

    /**
     * Init the cache policy for offline
     * returns an okhttpBuilder with the cache policy in it.
     */
    private fun initCache(
        context: Context,
        timeValue: Long,
        timeUnit: TimeUnit,
        cache: Cache): OkHttpClient.Builder {
        // The offline check is handed over as a lambda instead of a value read once here.
        val okHttpBuilder = OkCacheControl.on(OkHttpClient.Builder())
            .overrideServerCachePolicy(timeValue, timeUnit)
            .forceCacheWhenOffline { checkIfHasNetwork(context) }
            .apply()
        // Interceptors
        return okHttpBuilder
            .addInterceptor(FirebaseInterceptor())
            .cache(cache)
    }

    /**
     * Check if we have network
     * Used to know if there is an internet connection to activate the forceCache
     * ! Doesn't really check if there is ACTUALLY an internet connection (like : fake wifi)
     */
    @JvmStatic
    fun checkIfHasNetwork(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which counts as offline.
        return networkInfo != null && networkInfo.isConnected
    }
}
