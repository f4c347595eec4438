/*
 * Picks base URLs for two remote APIs from one process-wide profile. The profile starts as
 * PRODUCTION and changes only through setProfile; each getter switches on its current value, so a
 * change affects every later call.
 */
package com.garvetor.android.itinerary.url;

import com.garvetor.nf.MTPProfile;

public class MITProfile {

	protected static final String APIM_DEV_BASE_URL = "http://apim.dev.example:89/smeg";
	protected static final String APIM_PROD_BASE_URL = "https://apim.prod.example/smeg/mobile";
	protected static final String APIR_DEV_BASE_URL = "http://apir.dev.example:8086";
	protected static final String APIR_PROD_BASE_URL = "https://apir.prod.example";

	private static MTPProfile.Profile profile = MTPProfile.Profile.PRODUCTION;
	/**
	 * Public and non-final, unlike the dev and prod URLs, so it can be reassigned; the getters
	 * read it afresh on each STAGING call.
	 */
	public static String APIM_INTEG_BASE_URL = "https://integ.example/smeg";
	public static String APIR_INTEG_BASE_URL = "https://integ.example";

	public static MTPProfile.Profile getProfile() {
		return profile;
	}

	public static void setProfile(MTPProfile.Profile profile) {
		MITProfile.profile = profile;
	}

	public static String getAPIMBaseUrl() {
		// STAGING gives the integ URL and DEV the dev URL, while PRODUCTION and any other value
		// fall to prod; a null profile makes the switch throw NullPointerException.
		switch (profile) {
		case STAGING:
			return APIM_INTEG_BASE_URL;
		case DEV:
			return APIM_DEV_BASE_URL;
		case PRODUCTION:
		default:
			return APIM_PROD_BASE_URL;
		}
	}

	public static String getAPIRBaseUrl() {
		switch (profile) {
		case STAGING:
			return APIR_INTEG_BASE_URL;
		case DEV:
			return APIR_DEV_BASE_URL;
		case PRODUCTION:
		default:
			return APIR_PROD_BASE_URL;
		}
	}
}
