package com.telsavel.android.libvmapiclient.remote;

/**
 * Used to retrieve server response and pass it to activity.
 */

public interface VMAdSecurityRoadsheetResponseListener {

	/**
	 * Does something with the result returned by the server.
	 * 
	 * @param result
	 *            The server response as raw jSON.
	 * @param e
	 *            Any exception thrown during the request.
	 */
	public abstract void onResponse(String result, Exception e);

}
