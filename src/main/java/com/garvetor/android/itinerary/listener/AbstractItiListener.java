package com.garvetor.android.itinerary.listener;

import com.garvetor.nf.MTPBodyError;

/**
 * This interface listens to itinerary response.
 * 
 * 
 * @param <T>
 *            return type of {@link #onSuccess(Object, String)}.
 */
public interface AbstractItiListener<T> {

	/**
	 * Called when an error occurs.
	 * 
	 * @param error
	 *            representing the error.
	 */
	void onError(MTPBodyError error);

	/**
	 * Called when the request is successful.
	 * 
	 * @param response
	 *            The result raw or a JsonObject converted into the corresponding model.
	 * @param jsonResponse
	 *            The result as a JSON string.
	 */
	void onSuccess(T response, String jsonResponse);
}
