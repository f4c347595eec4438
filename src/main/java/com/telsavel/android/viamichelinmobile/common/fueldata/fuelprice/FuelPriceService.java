/*
 * Declares the Retrofit endpoint that loads the fuel prices JSON for one language path segment and
 * delivers it as an RxJava Observable.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface FuelPriceService {

    @GET("/static/data/{lang}/fuelprices.json")
    Observable<FuelPricesResponse> listFuelPrices(@Path("lang") String lang);
}
