/*
 * Maps each build profile to a set of five service base URLs. The sets are built once in the
 * static initializer and handed out as shared objects, not copies, so any change to a returned
 * object's public fields is seen by every later lookup.
 */
package com.garvetor.poi;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPUrlConf {

    /**
     * Created at declaration; the static block below creates the staging and production sets
     * itself.
     */
    private static PoiBaseUrls DEV_BASE_URLS = new PoiBaseUrls();
    private static final String TAG = "MTPUrlConf";

    private static PoiBaseUrls STAGING_BASE_URLS;
    private static PoiBaseUrls PROD_BASE_URLS;
    private static PoiBaseUrls RELEASE_BASE_URLS;

    // initialize dev urls
    static {
        DEV_BASE_URLS.poiBaseURL = "http://mobile.lava.devhost.example:89/smeg/mobile";
        DEV_BASE_URLS.poiCritURL = "http://mota.devhost.example:8084/apir";
        DEV_BASE_URLS.staticBaseURL = "http://mac22.devhost.example/~ci/mobilestatic-trunk/dist/static";
        DEV_BASE_URLS.apirBaseURL = "http://mota.devhost.example:8084/apir";
        DEV_BASE_URLS.mrPoiBaseUrl = "http://mota.devhost.example:8085/apir";

        // initiliaze staging urls
        STAGING_BASE_URLS = new PoiBaseUrls();
        STAGING_BASE_URLS.poiBaseURL = "https://labs.mapsvc.example/smeg";
        STAGING_BASE_URLS.poiCritURL = "https://labs.mapsvc.example/apir";
        STAGING_BASE_URLS.staticBaseURL = "https://download.mapsvc.example/mobile/static";
        STAGING_BASE_URLS.apirBaseURL = "https://labs.mapsvc.example/apir";
        STAGING_BASE_URLS.mrPoiBaseUrl = "https://mrest.mapsvc.example/apir";

        // initiliaze of prod urls
        PROD_BASE_URLS = new PoiBaseUrls();
        PROD_BASE_URLS.poiBaseURL = "https://mobile.mapsvc.example/smeg/mobile";
        // poiCritURL, apirBaseURL and mrPoiBaseUrl all share one value in production, while in dev
        // mrPoiBaseUrl differs from the other two by port.
        PROD_BASE_URLS.poiCritURL = "https://mrest.mapsvc.example/apir";
        PROD_BASE_URLS.staticBaseURL = "https://download.mapsvc.example/mobile/static";
        PROD_BASE_URLS.apirBaseURL = "https://mrest.mapsvc.example/apir";
        PROD_BASE_URLS.mrPoiBaseUrl = "https://mrest.mapsvc.example/apir";

        // set release urls same as production
        RELEASE_BASE_URLS = PROD_BASE_URLS;
    }


    /**
     * Any profile without its own case falls to the release set; a null profile makes the switch
     * throw NullPointerException before anything is logged.
     */
    public static PoiBaseUrls getBaseUrlsByProfile(MTPProfile.Profile profile) {

        PoiBaseUrls poiBaseURls;
        switch (profile) {
            case DEV:
                poiBaseURls = DEV_BASE_URLS;
                break;
            case STAGING:
                poiBaseURls = STAGING_BASE_URLS;
                break;
            case PRODUCTION:
                poiBaseURls = PROD_BASE_URLS;
                break;
            case RELEASE:
            default:
                poiBaseURls = RELEASE_BASE_URLS;
        }
        // Logs the whole set through PoiBaseUrls.toString.
        MLog.d(TAG, "PoiBaseUrl : " + poiBaseURls);

        return poiBaseURls;
    }

    /**
     * Plain holder with public, mutable fields and no checks; toString lists all five fields for
     * logging.
     */
    public static class PoiBaseUrls {
        public String poiCritURL;
        public String poiBaseURL;
        public String staticBaseURL;
        public String apirBaseURL;
        public String mrPoiBaseUrl;

        @Override
        public String toString() {
            return "PoiBaseUrls{" +
                    "poiCritURL='" + poiCritURL + '\'' +
                    ", poiBaseURL='" + poiBaseURL + '\'' +
                    ", staticBaseURL='" + staticBaseURL + '\'' +
                    ", apirBaseURL='" + apirBaseURL + '\'' +
                    ", mrPoiBaseUrl='" + mrPoiBaseUrl + '\'' +
                    '}';
        }
    }


}
