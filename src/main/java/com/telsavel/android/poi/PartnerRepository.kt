/*
 * Fetches the partner configuration JSON through Retrofit and returns it as an RxJava Observable
 * parsed by Moshi. The service is built once, when the repository is constructed, and reads
 * PoiUrlProfile at that point. The request language is recomputed from the device locale on every
 * getConf call.
 */
package com.telsavel.android.poi

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.poi.parser.json.PartnerConfResponse
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class PartnerRepository {

    /**
     * Built during construction, so setting PoiUrlProfile.partnerBaseUrl afterwards has no effect
     * on this instance.
     */
    var service: PartnerService = createRetrofitBuilder()
        .build()
        .create(PartnerService::class.java)

    fun createRetrofitBuilder(): Retrofit.Builder {

        // An empty override selects the production partner URL.
        val baseUrl = if (PoiUrlProfile.partnerBaseUrl.isEmpty()) {
            PoiUrlProfile.PARTNER_PROD_BASE_URL
        } else {
            PoiUrlProfile.partnerBaseUrl
        }

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(FirebaseInterceptor().okHttpClient)
    }

    fun getConf(): Observable<PartnerConfResponse> {
        return service.getConf(serverLanguage)
    }

    /**
     * Maps the device locale's language, so "fr" becomes "fra". Any language not in the table,
     * such as "pt", falls back to "eng".
     */
    private val serverLanguage: String
        get() = serverLanguageLUT[Locale.getDefault().language] ?: "eng"


    companion object {
        // Device locale language code -> server language code
        val serverLanguageLUT: MutableMap<String, String> = HashMap()

        init {
            serverLanguageLUT["fr"] = "fra"
            serverLanguageLUT["en"] = "eng"
            serverLanguageLUT["de"] = "deu"
            serverLanguageLUT["it"] = "ita"
            serverLanguageLUT["es"] = "spa"
        }
    }
}
