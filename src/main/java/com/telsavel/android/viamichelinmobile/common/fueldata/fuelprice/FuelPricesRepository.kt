/*
 * Builds the fuel price service once, at construction, on a Retrofit builder with a response cache
 * and an RxJava call adapter. It exposes one request that asks for prices for the device's
 * country. The country code comes from getFuelCostIsoCode, which falls back to FRA when the
 * default locale's country is not in its supported list.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice

import android.content.Context

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telsavel.android.poi.ToStringConverterFactory
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataUrlProfile
import com.telsavel.android.viamichelinmobile.global.network.RetrofitBuilder

import java.util.concurrent.TimeUnit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import rx.Observable

/**
 * This repository uses a cache for its API calls.
 */
class FuelPricesRepository(context: Context) {

    var service: FuelPriceService = createRetrofitBuilder(context)
            .build()
            .create(FuelPriceService::class.java)

    /**
     * Creates service [Retrofit.Builder] with custom converters
     *
     * @param context In order to get caching system informations
     */
    fun createRetrofitBuilder(context: Context): Retrofit.Builder {
        val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

        // Retrofit consults converter factories in the order they are added, so the string
        // converter gets the first chance at each type and Moshi handles what it declines.
        return RetrofitBuilder.createWithCache(context, 50, 1, TimeUnit.DAYS)
                .baseUrl(FuelDataUrlProfile.getFuelBaseUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // String conversion
                .addConverterFactory(ToStringConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
    }

    fun requestFuelPrices(): Observable<FuelPricesResponse> {
        // Example: a default locale in Italy requests ITA, while one in the United States requests
        // FRA.
        return service.listFuelPrices(getFuelCostIsoCode())
    }
}
