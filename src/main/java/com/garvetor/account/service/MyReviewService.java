/*
 * Retrofit service that fetches the reviews for a signature, visible only and newest creation
 * first, as an RxJava Observable.
 */
package com.garvetor.account.service;

import com.garvetor.account.model.Review;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface MyReviewService {
   @GET("/apir/10/myvm.json/private/{signature}/reviews?sortedType=creation&sortDir=desc&readRef=all&onlyVisible=true")
    Observable<Review.Holder> get(@Path("signature") String signature);
}
