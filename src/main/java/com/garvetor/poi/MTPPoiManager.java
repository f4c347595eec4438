/*
 * Keeps one shared manager holding a profile, an auth key and the base URLs for that profile.
 * init() fetches the singleton and sets the profile to RELEASE, and the setters then adjust it.
 * Each URL getter resolves the URL set from the profile on first use and caches it, so the profile
 * must be final before the first getter call.
 */
package com.garvetor.poi;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPPoiManager {

    private static final String TAG = "MTPPoiManager";
    private static MTPPoiManager instance = null;
    private MTPProfile.Profile profile;
    private MTPUrlConf.PoiBaseUrls poiBaseURls;
    private String authKey;

    private MTPPoiManager() {
    }

    public static synchronized MTPPoiManager getInstance() {
        if (instance == null) {
            instance = new MTPPoiManager();
        }
        return instance;
    }

    /**
     * Calling init() again resets the profile to RELEASE but keeps any auth key and any cached
     * URLs.
     */
    public static MTPPoiManager init() {
        MLog.d(TAG, "Initialize MTPPoi Manager");
        MTPPoiManager poiManagerInstance = MTPPoiManager.getInstance();
        poiManagerInstance.profile = MTPProfile.Profile.RELEASE;
        return poiManagerInstance;
    }

    public MTPPoiManager setProfile(MTPProfile.Profile profile) {
        instance.profile = profile;
        return this;
    }

    public MTPPoiManager setAuthKey(String authKey) {
        instance.authKey = authKey;
        return this;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getMrPoiUrlBase() {
        // A null profile makes the switch in getBaseUrlsByProfile throw NullPointerException; once
        // this cache is filled, a later setProfile has no effect on the URLs.
        if (poiBaseURls == null)
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        return poiBaseURls.mrPoiBaseUrl;
    }

    public String getBaseUrl() {
        if (poiBaseURls == null)
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        return poiBaseURls.poiBaseURL;
    }

    public String getPoiCritBaseUrl() {
        if (poiBaseURls == null)
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        return poiBaseURls.poiCritURL;
    }

    public String getMobileStaticBaseUrl() {
        if (poiBaseURls == null)
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        return poiBaseURls.staticBaseURL;
    }

    public String getApirBaseUrl() {
        if (poiBaseURls == null)
            poiBaseURls = MTPUrlConf.getBaseUrlsByProfile(profile);
        return poiBaseURls.apirBaseURL;
    }

    /**
     * Writes the same field as setAuthKey but returns nothing.
     */
    public void setAuthKeyOnlyForUT(String authContentKey) {
        authKey = authContentKey;
    }
}
