/*
 * Retrofit interface that POSTs a Registration as JSON to the reporter path, without a uuid
 * segment, and emits the parsed RegistrationResponse.
 */
package com.garvetor.community.request.service;

import com.garvetor.community.model.registration.Registration;
import com.garvetor.community.model.registration.RegistrationResponse;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

public interface RegistrationService {

    @Headers({
            "Content-Type: application/json",
            "Accept: */*"
    })
    @POST("/reporter/1")
    Observable<RegistrationResponse> authenticateUser(@Body Registration oid);
}
