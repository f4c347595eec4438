/*
 * Sends a GET to a full tracking URL with RxJava 1, building a new Retrofit instance on each call.
 * The returned Observable is cold, so the request runs only once something subscribes.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.schedulers.Schedulers

class TrackingPartnerObservable {
    private val TAG = "TrackingPartnerObservable"

    //TODO: To RxJava3
    fun notify(url: String): Observable<Void> {
        // This base URL only satisfies Retrofit's builder; the absolute URL passed to
        // getTrackingPixel replaces it.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://localhost/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(FirebaseInterceptor().okHttpClient)
                .build()

        val call = retrofit.create(TrackingPartnerService::class.java)
                .getTrackingPixel(url)

        // Errors are logged and reported, then still passed on to the subscriber. The call runs on
        // the io scheduler.
        return call.doOnError { throwable ->
            logErrorAndReportToCrashlytics(TAG, "Could not track partner usage", throwable)
        }.subscribeOn(Schedulers.io())
    }
}
