/*
 * Builds a Retrofit client for the partner campaign API and turns a route's endpoints, distance,
 * names and tracking fields into a request for campaigns. Coordinates and distance become strings,
 * and the locale is narrowed to a supported one. The resulting Single runs on the IO scheduler.
 * The base URL is read only once, when the instance is created, so
 * PartnerCampaignProfile.configureProfile must run before construction to affect it.
 */
package com.telsavel.android.viamichelinmobile.middleware.highlight

import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.viamichelinmobile.global.checkIfLocaleIsSupportedOtherwiseReturnEnglish
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class CampaignObservable {
    var service: CampaignService

    init {
        service = createRetrofitBuilder().build().create(CampaignService::class.java)
    }

    fun requestCampaigns(locale: Locale, startLocation: GeocodedLocation, endLocation: GeocodedLocation, totalDistanceInKM: Double, departureName: String, arrivalName: String, aid: String, origin: String, page: String): Single<List<Campaign>> {
        // Each endpoint is sent as "latitude,longitude", for example "48.85,2.35".
        val departure = "${startLocation.latitude},${startLocation.longitude}"
        val arrival = "${endLocation.latitude},${endLocation.longitude}"
        val distance = "$totalDistanceInKM"
        val currLocale = locale.checkIfLocaleIsSupportedOtherwiseReturnEnglish().toString()
        return service.getCampaigns(currLocale, departure, arrival, distance, departureName, arrivalName, aid, origin, page)
                .doOnError {
                    Timber.d("could not get campaigns")
                }
                .subscribeOn(Schedulers.io())
    }

    fun createRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(PartnerCampaignProfile.partnerBaseUrl)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(FirebaseInterceptor().okHttpClient)
    }
}
