/*
 * Builds a Retrofit client on each call and requests the currency-rate entity from the APIR base
 * URL current at that moment, parsing the XML reply into a CurrenciesResponse. The request is made
 * with RxJava 3, with retries and error reporting. It is returned as an RxJava 1 Observable for
 * callers built on that library.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.currency;

import android.content.Context;

import com.garvetor.android.userinfos.vehicle.data.request.RetryWithDelay;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;
import com.garvetor.android.userinfos.vehicle.models.Language;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataUrlProfile;
import com.telsavel.android.viamichelinmobile.global.network.RetrofitBuilder;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CurrenciesObservable {
    /**
     * Sent as the entity query parameter to select currency rates.
     */
    public static final String ENTITY_CURRENCIES_RATES = "currencies_rates";
    private static final String TAG = CurrencyService.class.getName();

    public Observable<CurrenciesResponse> requestCurrencies(Context context, Language language) {
        // A fresh client with a response cache is built per request, and the base URL is read
        // here, so a changed FuelDataUrlProfile setting applies from the next call.
        Retrofit retrofit = RetrofitBuilder.createWithCache(context, 50, 1, TimeUnit.DAYS)
                                           .baseUrl(FuelDataUrlProfile.getApirBaseUrl())
                                           .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                           .addConverterFactory(SimpleXmlConverterFactory.create())
                                           .build();

        CurrencyService currencyService = retrofit.create(CurrencyService.class);

        // The language value, two charset parameters and the auth key from UserInfoUrlProfile go
        // in the query. Failures are retried through RetryWithDelay, then logged and reported,
        // with a fixed message when the throwable has none. The work is subscribed on the RxJava 1
        // computation scheduler converted for RxJava 3.
        io.reactivex.rxjava3.core.Observable<CurrenciesResponse> currenciesResponseObservable = currencyService
                .listCurrencies(ENTITY_CURRENCIES_RATES,
                                language.getValue(),
                                "UTF-8",
                                "utf-8",
                                UserInfoUrlProfile.getAuthKey())
                .retryWhen(new RetryWithDelay(3, 300L, RetryWithDelay.RetryDelayStrategy.CONSTANT_DELAY_TIMES_RETRY_COUNT))
                .doOnError(throwable -> VmLogKt.logErrorAndReportToCrashlytics(TAG,
                                                                       throwable.getMessage() != null ? throwable.getMessage() : "Error requesting currencies",
                                                                       throwable))
                .subscribeOn(RxJavaInterop.toV3Scheduler(Schedulers.computation()));

        // BUFFER queues items the RxJava 1 consumer has not yet requested, so none are dropped
        // when bridging.
        return RxJavaInterop.toV1Observable(currenciesResponseObservable, BackpressureStrategy.BUFFER);
    }
}
