package com.lorveria.iab

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.lorveria.helper.SharedPrefHelper

/**
 * The consent store: the IAB TCF consent string and the consent flags, in the app's default
 * preferences where a CMP and the vendors read them. The names of the geo-data and geo-media flags
 * come from the server (ConsentsManager.updateGeoKeysFromDeviceResponse) and are kept in the SDK's
 * own preferences.
 */
class ConsentManager {

    fun getConsentString(context: Context): String? = prefs(context).getString(TC_STRING, null)

    /**
     * A CMP that saves a consent string also records that GDPR applies.
     */
    fun setConsentString(consentString: String, context: Context) {
        prefs(context).edit().putString(TC_STRING, consentString).putInt(GDPR_APPLIES, 1).apply()
    }

    fun isIabEnabled(context: Context): Boolean = prefs(context).getInt(GDPR_APPLIES, 0) == 1

    /**
     * The purpose consents of the stored string, one '0'/'1' a purpose.
     */
    fun getParsedPurposes(context: Context): String? =
        getConsentString(context)?.let { ConsentStringDecoder.decode(it).purposeConsents }

    /**
     * The vendor consents of the stored string, one '0'/'1' a vendor id.
     */
    fun getParsedVendors(context: Context): String? =
        getConsentString(context)?.let { ConsentStringDecoder.decode(it).vendorConsents }

    fun storeConsent(consent: Boolean, key: String, context: Context) {
        prefs(context).edit().putBoolean(key, consent).apply()
    }

    fun getGeoDataConsent(context: Context): Boolean = prefs(context).getBoolean(geoDataKey(context), false)

    fun setGeoDataConsent(consent: Boolean, context: Context) = storeConsent(consent, geoDataKey(context), context)

    fun setGeoDataKey(key: String, context: Context) = SharedPrefHelper.putString2(context, GEO_DATA_KEY, key)

    fun getGeoMediaConsent(context: Context): Boolean = prefs(context).getBoolean(geoMediaKey(context), false)

    fun setGeoMediaConsent(consent: Boolean, context: Context) = storeConsent(consent, geoMediaKey(context), context)

    fun setGeoMediaKey(key: String, context: Context) = SharedPrefHelper.putString2(context, GEO_MEDIA_KEY, key)

    fun getSelnovanConsent(context: Context): Boolean = prefs(context).getBoolean(SELNOVAN_CONSENT, false)

    fun setSelnovanConsent(consent: Boolean, context: Context) = storeConsent(consent, SELNOVAN_CONSENT, context)

    fun isGeoMediaAllowed(context: Context): Boolean = SharedPrefHelper.getBoolean2(context, GEO_MEDIA_ALLOWED)

    fun setGeoMediaAllowed(allowed: Boolean, context: Context) = SharedPrefHelper.putBoolean2(context, GEO_MEDIA_ALLOWED, allowed)

    /**
     * The IAB geo-data consent that the server sent (SPTConsent_IAB_GeoData).
     */
    fun getStoredIabConsent(context: Context): Boolean = SharedPrefHelper.getBoolean2(context, IAB_GEO_DATA)

    fun setIabGeoData(iabGeoData: Boolean, context: Context) = SharedPrefHelper.putBoolean2(context, IAB_GEO_DATA, iabGeoData)

    internal fun geoDataKey(context: Context): String =
        SharedPrefHelper.getString2(context, GEO_DATA_KEY).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_GEO_DATA_KEY

    internal fun geoMediaKey(context: Context): String =
        SharedPrefHelper.getString2(context, GEO_MEDIA_KEY).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_GEO_MEDIA_KEY

    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        const val TC_STRING = "IABTCF_TCString"
        const val GDPR_APPLIES = "IABTCF_gdprApplies"
        private const val SELNOVAN_CONSENT = "SPTConsent_Selnovan"
        private const val DEFAULT_GEO_DATA_KEY = "SPTConsent_GeoData"
        private const val DEFAULT_GEO_MEDIA_KEY = "SPTConsent_GeoMedia"
        private const val GEO_DATA_KEY = "SPTConsent_GeoData_Key"
        private const val GEO_MEDIA_KEY = "SPTConsent_GeoMedia_Key"
        private const val GEO_MEDIA_ALLOWED = "SPTConsent_GeoMedia_Allowed"
        private const val IAB_GEO_DATA = "SPTConsent_IAB_GeoData"
    }
}
