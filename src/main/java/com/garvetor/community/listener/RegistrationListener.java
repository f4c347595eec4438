/*
 * Activation callbacks: success carries the RegistrationResponse, failure carries nothing.
 */
package com.garvetor.community.listener;

import com.garvetor.community.model.registration.RegistrationResponse;

public interface RegistrationListener {

	public void onActivationSuccess(RegistrationResponse aSuccessResponse);

	public void onActivationFail();

}
