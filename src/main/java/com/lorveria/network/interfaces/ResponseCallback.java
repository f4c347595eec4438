package com.lorveria.network.interfaces;

import com.lorveria.metadata.ErrorReport;

/**
 * Notify interested parties when an api call comes back
 */
public interface ResponseCallback {
	/**
	 * NetworkManager delivers this on the main thread; for an empty body the value is the String
	 * "{}".
	 */
	void onSuccess(Object value);
	void onError(ErrorReport report);
	/**
	 * Called when there is no connection; nothing was sent.
	 */
	void onCancel();
}
