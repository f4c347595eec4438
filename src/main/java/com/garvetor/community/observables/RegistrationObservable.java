/*
 * Posts a Registration to the registration endpoint and returns the server's response, retrying
 * failed attempts through RetryWithDelay.
 */
package com.garvetor.community.observables;

import com.garvetor.community.model.registration.Registration;
import com.garvetor.community.model.registration.RegistrationResponse;
import com.garvetor.community.request.service.RegistrationService;
import com.garvetor.community.util.ProfileUtils;

import retrofit.RestAdapter;

import rx.Observable;

public class RegistrationObservable {


    private final RegistrationService service;


    public RegistrationObservable() {
        // The base url is read once, at construction, so it must already be set; a later change to
        // it does not reach this instance.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ProfileUtils.getBaseUrl()).build();
        service = restAdapter.create(RegistrationService.class);
    }

    public Observable<RegistrationResponse> registerUser(Registration uuId){
        return service.authenticateUser(uuId).retryWhen(new RetryWithDelay());
    }
}
