package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.nf.MTPBodyError;

/**
 * This interface listens to roaming response.
 * 
 * 
 */
public interface RoamingRequestListener extends AbstractItiListener<MITRoaming> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when roaming request succeed.
	 * 
	 * @param roaming
	 *            the roaming data transfer object.
	 * @param jsonRoaming
	 *            the JSON data representing the roaming data transfer object.
	 */
	public void onSuccess(MITRoaming roaming, String jsonRoaming);
}
