/*
 * Maps a build profile to the search service base URL: DEV and STAGING have their own hosts, while
 * PRODUCTION, RELEASE and any other value use the production URL.
 */
package com.garvetor.search;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPUrlConf {

	private static final String TAG = "MTPUrlConf";
	/**
	 * Not final, so it can be reassigned at runtime.
	 */
	public static String DEV_BASE_URL 			= "http://dev.maps-service.example:89/smeg";
	protected static final String PROD_BASE_URL			= "https://mobile.maps-service.example/smeg/mobile";
	protected static final String STAGING_BASE_URL		= "https://labs.maps-service.example/smeg";

	/**
	 * @param pProfile : {@link com.garvetor.nf.MTPProfile.Profile}
	 * @return the base url
	 */
	public static String getSearchBaseUrl(final MTPProfile.Profile pProfile) {
		String lBaseUrl;

		// Switching on a null profile throws NullPointerException.
		switch (pProfile) {
			case DEV:
				lBaseUrl = DEV_BASE_URL;
				break;
			case STAGING:
				lBaseUrl = STAGING_BASE_URL;
				break;
			case PRODUCTION:
				lBaseUrl = PROD_BASE_URL;
				break;
			default:
			case RELEASE:
				lBaseUrl = PROD_BASE_URL;
		}
	    MLog.d(TAG, "Base URL : " + lBaseUrl);
		return lBaseUrl;
	}
}
