package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * This interface listens to multiple guidance response.
 * 
 */
public interface GuidanceListener extends AbstractItiListener<List<MITBaseInstruction>> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when guidance request succeed.
	 * 
	 * @param guidances
	 *            data transfer object representing the list of guidance
	 *            response.
	 * @param jsonGuidances
	 *            data representing the list of guidance response.
	 */
	public void onSuccess(List<MITBaseInstruction> guidances, String jsonGuidances);
}
