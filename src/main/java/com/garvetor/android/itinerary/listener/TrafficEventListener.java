package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * This interface listens to multiple traffic event response.
 * 
 */
public interface TrafficEventListener extends AbstractItiListener<List<MITBaseInstruction>> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when traffic event request succeed.
	 * 
	 * @param trafficEvents
	 *            data transfer object representing the list of traffic event response.
	 * @param jsonTrafficEvents
	 *            data representing the list of traffic event response.
	 */
	public void onSuccess(List<MITBaseInstruction> trafficEvents, String jsonTrafficEvents);
}
