/*
 * Retrofit description of a GET for application data as XML, taking entity, language, two charset
 * parameters and an auth key as query parameters and returning an RxJava 3 Observable.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.currency;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface CurrencyService {
    @GET("/apir/1/getAppData.xml")
    Observable<CurrenciesResponse> listCurrencies(
            @Query("entity") String entity,
            @Query("lg") String lg,
            @Query("charset") String charset,
            @Query("ie") String ie,
            @Query("authKey") String authKey
    );
}
