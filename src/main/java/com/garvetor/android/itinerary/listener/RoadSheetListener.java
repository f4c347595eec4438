package com.garvetor.android.itinerary.listener;

import com.garvetor.android.itinerary.domain.MITRoadSheet;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * This interface listens to roadsheet response.
 * 
 * 
 */
public interface RoadSheetListener extends AbstractItiListener<List<MITRoadSheet>> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	public void onError(MTPBodyError error);

	/**
	 * Called when roadsheet request succeed.
	 * 
	 * @param roadSheets
	 *            data transfer object representing the list of Roadsheet
	 *            response .
	 * @param jsonRoadSheets
	 *            data representing the list of Roadsheet response.
	 */
	public void onSuccess(List<MITRoadSheet> roadSheets, String jsonRoadSheets);
}
