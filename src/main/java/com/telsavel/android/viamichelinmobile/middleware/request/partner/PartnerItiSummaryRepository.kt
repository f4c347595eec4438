/*
 * Builds a Retrofit client for partner itinerary summaries once, when the repository is
 * constructed, and sends each request through it. getItiSummaryConf turns its typed arguments into
 * the strings that the service's query parameters take. It returns the Observable as it is, so
 * nothing is sent until the caller subscribes.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.viamichelinmobile.global.checkIfLocaleIsSupportedOtherwiseReturnEnglish
import com.telsavel.android.poi.ToStringConverterFactory
import com.telsavel.android.viamichelinmobile.middleware.highlight.PartnerCampaignProfile
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class PartnerItiSummaryRepository {

    var itiSummaryService: PartnerItiSummaryService

    init {
        val retrofitBuilder = createRetrofitBuilder()
        val retrofit = retrofitBuilder.build()

        itiSummaryService = retrofit.create(PartnerItiSummaryService::class.java)
    }

    fun createRetrofitBuilder(): Retrofit.Builder {
        // Moshi tries adapters in the order they were added, so ItiSummaryConfAdapter is asked
        // before the reflective Kotlin factory.
        val moshi = Moshi.Builder()
                .add(ItiSummaryConfAdapter())
                .add(KotlinJsonAdapterFactory())
                .build()

        // Retrofit asks converter factories in order, so Moshi only gets the types that
        // ToStringConverterFactory does not take. The base URL is read here, once, at
        // construction.
        return Retrofit.Builder()
                .baseUrl(PartnerCampaignProfile.partnerBaseUrl)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ToStringConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(FirebaseInterceptor().okHttpClient)
    }

    fun getItiSummaryConf(distanceInKm: Double, departureName: String, departure: String, arrivalName: String, arrival: String, locale: Locale): Observable<List<PartnerItiSummary>> {
        // Double.toString turns 12.5 into "12.5" and 100.0 into "100.0". The locale from the check
        // is rendered with Locale.toString, for example fr_FR.
        return itiSummaryService.getItiSummaryConf(distanceInKm.toString(),
                departureName,
                departure,
                arrivalName,
                arrival,
                locale.checkIfLocaleIsSupportedOtherwiseReturnEnglish().toString(),
                "vmapp/mobile")
    }
}
