/*
 * Maps the selected profile to the base URL used for Search requests and logs which one was
 * picked.
 */
package com.garvetor.search;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

/**
 * Define the different base URL according to the selected profile to get the Search base URL.
 */
public class SearchUrlConf {
    private static final String TAG = "SearchUrlConf";

    // URL
    protected static final String PROD_BASE_URL = "https://mobile.maps-provider.example/smeg/mobile";
    protected static final String STAGING_BASE_URL = "https://labs.maps-provider.example/smeg";
    protected static final String DEV_BASE_URL = "http://mobile.dev-host.example:89/smeg";

    /**
     * STAGING and DEV get their own URLs, and any other profile falls to the default branch and
     * gets the production URL. A null profile makes the enum switch throw NullPointerException.
     */
    public static String getSearchBaseUrl(MTPProfile.Profile selectedProfile) {
        String baseURL = PROD_BASE_URL;

        switch (selectedProfile) {
            case STAGING:
                baseURL = STAGING_BASE_URL;
                break;
            case DEV:
                baseURL = DEV_BASE_URL;
                break;
            default:
                break;
        }
        MLog.d(TAG, "Base URL : " + baseURL);

        return baseURL;
    }
}
