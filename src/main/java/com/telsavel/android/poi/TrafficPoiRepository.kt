/*
 * Requests traffic events inside a map bounding box and returns them as a list of TrafficPoi
 * through RxJava. The Retrofit service is built at construction from PoiUrlProfile, with
 * TrafficResultAdapter registered for parsing the response. Each call turns category ids into
 * event-type filters and the device locale into a server language code.
 */
package com.telsavel.android.poi

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.poi.parser.TrafficPoi
import com.telsavel.android.poi.parser.TrafficResultAdapter
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class TrafficPoiRepository {

    var service: TrafficService = createRetrofitBuilder()
        .build()
        .create(TrafficService::class.java)

    fun createRetrofitBuilder(): Retrofit.Builder {

        // An empty override falls back to the production traffic URL.
        val baseUrl = if (PoiUrlProfile.trafficBaseUrl.isEmpty()) {
            PoiUrlProfile.TRAFFIC_PROD_BASE_URL
        } else {
            PoiUrlProfile.trafficBaseUrl
        }

        // Moshi tries adapters in the order they were added, so KotlinJsonAdapterFactory is
        // consulted before TrafficResultAdapter.
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(TrafficResultAdapter())
            .build()

        // There is no ToStringConverterFactory here, unlike the other repositories, so every
        // response body goes through Moshi.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(FirebaseInterceptor().okHttpClient)
    }

    fun getTrafficPoi(
        topLeftPoint: LatLngPoi,
        bottomRightPoint: LatLngPoi,
        categoryIds: List<Int> = emptyList(),
        zoomLevel: Int,
    ): Observable<List<TrafficPoi>> {
        // With no ids, the broad "MSGEVT_MOB" filter is used. Ids 3 and 7 become "MSGEVT_MOB_3"
        // and "MSGEVT_MOB_7".
        val netlevelFilter = if (categoryIds.isEmpty()) {
            listOf("MSGEVT_MOB")
        } else {
            categoryIds.map {
                "MSGEVT_MOB_$it"
            }
        }
        // Each corner is split into separate latitude and longitude arguments. The traffic auth
        // key and zoom level are passed through unchanged.
        return service.getTrafficPoi(
            topLeftLatitude = topLeftPoint.latitude,
            topLeftLongitude = topLeftPoint.longitude,
            bottomRightPointLat = bottomRightPoint.latitude,
            bottomRightPointLong = bottomRightPoint.longitude,
            language = serverLanguage,
            authKey = PoiUrlProfile.trafficAuthKey,
            zoomLevel = zoomLevel,
            ids = netlevelFilter
        )
    }

    /**
     * Uses its own copy of the same locale table as PartnerRepository. A German device gives
     * "deu", and unlisted languages give "eng".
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
