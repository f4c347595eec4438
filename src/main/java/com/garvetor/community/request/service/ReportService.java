/*
 * Retrofit interface that sends a traffic event as a JSON Instructions body by PUT to the reporter
 * path for the uuid, and emits the Community.
 */
package com.garvetor.community.request.service;

import com.garvetor.community.model.Community;
import com.garvetor.community.model.instruction.Instructions;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public interface ReportService {

    @Headers({
            "Content-Type: application/json",
            "Accept: */*"
    })
    @PUT("/reporter/1/{uuid}")
    Observable<Community> sendNewTrafficEvent(@Path("uuid") String uuid, @Body Instructions instructions);
}
