/*
 * Runs a POI search around a center point for one of six POI categories and returns the typed
 * result as an Observable. At construction it builds the Retrofit service once, using a Moshi
 * instance that has both a list adapter and a detail adapter for each category. fetch picks the
 * PoiService method that matches the model subtype and fills in the shared auth key and the
 * formatted center. It reports failures to Crashlytics only when Firebase is initialized, and it
 * subscribes on the IO scheduler.
 */
package com.telsavel.android.poi

import android.app.Application
import android.content.ContentValues.TAG
import com.google.firebase.FirebaseApp
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.poi.model.PoiModel
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.poi.parser.PoiDetailGasStationAdapter
import com.telsavel.android.poi.parser.PoiDetailHotelAdapter
import com.telsavel.android.poi.parser.PoiDetailParkingAdapter
import com.telsavel.android.poi.parser.PoiDetailPartnerAdapter
import com.telsavel.android.poi.parser.PoiDetailRestaurantAdapter
import com.telsavel.android.poi.parser.PoiDetailTourismAdapter
import com.telsavel.android.poi.parser.PoiListGasStationAdapter
import com.telsavel.android.poi.parser.PoiListHotelAdapter
import com.telsavel.android.poi.parser.PoiListParkingAdapter
import com.telsavel.android.poi.parser.PoiListPartnerAdapter
import com.telsavel.android.poi.parser.PoiListRestaurantAdapter
import com.telsavel.android.poi.parser.PoiListTourismAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class PoiSearchRepository(val application: Application) {

    /**
     * Created once per instance, so it reads PoiUrlProfile.poiBaseUrl at construction. Set the
     * profile before creating the repository.
     */
    var service: PoiService = createRetrofitBuilder()
        .build()
        .create(PoiService::class.java)

    fun createRetrofitBuilder(): Retrofit.Builder {
        // The custom adapters are added before KotlinJsonAdapterFactory. Moshi consults adapters
        // in the order they were added, so these win for their types over the reflective fallback.
        val moshi = Moshi.Builder()
            // List
            .add(PoiListRestaurantAdapter())
            .add(PoiListHotelAdapter())
            .add(PoiListTourismAdapter())
            .add(PoiListGasStationAdapter())
            .add(PoiListParkingAdapter())
            .add(PoiListPartnerAdapter())

            // Detail
            .add(PoiDetailRestaurantAdapter())
            .add(PoiDetailHotelAdapter())
            .add(PoiDetailTourismAdapter())
            .add(PoiDetailGasStationAdapter())
            .add(PoiDetailParkingAdapter())
            .add(PoiDetailPartnerAdapter())

            .add(KotlinJsonAdapterFactory())
            .build()

        // The base URL is taken directly from the profile, with no empty-string fallback as in the
        // partner and traffic repositories.
        return Retrofit.Builder()
            .baseUrl(PoiUrlProfile.poiBaseUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(FirebaseInterceptor().okHttpClient)
    }

    /**
     * dist, limit and start are always sent as given. When orderBy or filter is null, Retrofit
     * leaves that parameter out of the URL. The caller must pass a model whose Poi type matches
     * the result it expects.
     */
    fun <Poi : PoiType> fetch(
        model: PoiModel<Poi>,
        language: Language,
        center: LatLngPoi,
        dist: Int,
        limit: Int,
        start: Int,
        orderBy: String?,
        filter: String?,
    ): Observable<PoiSearchResult<Poi>> {
        // The server expects longitude first, so a center at latitude 48.85 and longitude 2.35
        // becomes "2.35:48.85".
        val modelCenter = "${center.longitude}:${center.latitude}"

        // Every branch returns an Observable of a concrete result subtype. The when covers all six
        // model subtypes, so it needs no else branch, and the unchecked cast restores the generic
        // Poi type carried by the model.
        return (this.service.run {
            when (model) {
                is PoiModel.PoiModelRestaurant -> searchRestaurantByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
                is PoiModel.PoiModelHotel -> searchHotelByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
                is PoiModel.PoiModelTourism -> searchTourismByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
                is PoiModel.PoiModelParking -> searchParkingByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
                is PoiModel.PoiModelGasStation -> searchGasStationByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
                is PoiModel.PoiModelPartner -> searchPartnerByCenter(
                    model.urlEndpoint,
                    language.value,
                    PoiUrlProfile.poiAuthKey,
                    modelCenter,
                    dist,
                    filter,
                    limit,
                    start,
                    orderBy
                )
            }
        } as Observable<PoiSearchResult<Poi>>)
            .doOnError {
                // Reports only when at least one FirebaseApp exists for this application.
                // doOnError does not consume the error, so subscribers still receive it.
                if (FirebaseApp.getApps(application).isNotEmpty()) {
                    val message = "Fetch PoiType Error: $it"
                    // TAG here is ContentValues.TAG from the imported Android class, not a tag
                    // defined in this file.
                    logErrorAndReportToCrashlytics(TAG, message, it)
                }
            }
            .subscribeOn(Schedulers.io())
    }

}
