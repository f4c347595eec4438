/*
 * Retrofit service that fetches a static JSON list of mobility app entries as an RxJava
 * Observable.
 */
package com.garvetor.account.service;

import com.garvetor.account.model.mobility.MichelinMobilityAppRaw;

import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface MichelinMobilityAppsService {

    @GET("/static/apps/android/store.json")
    Observable<List<MichelinMobilityAppRaw>> get();
}
