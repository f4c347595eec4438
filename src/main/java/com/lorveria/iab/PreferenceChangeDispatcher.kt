package com.lorveria.iab

import android.content.Context
import android.preference.PreferenceManager

/**
 * Tells the consent callbacks which consent a changed default preference stands for.
 */
object PreferenceChangeDispatcher {

    interface Callbacks {
        fun onGeoDataPreferenceChanged(context: Context)
        fun onPreferenceChanged(context: Context)
        fun onGeoMediaPreferenceChanged(context: Context)
        fun syncSelnovanConsent(context: Context)
        fun onPartnerConsentChanged(context: Context, su: Boolean)
        fun onGeoMediaAllowedChanged(context: Context, se: Boolean)
    }

    @JvmStatic
    fun dispatch(context: Context, key: String?, callbacks: Callbacks?) {
        if (key == null || callbacks == null) return
        val store = ConsentManager()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        when (key) {
            // A new consent string may change every consent read from it.
            ConsentManager.TC_STRING -> {
                callbacks.onGeoDataPreferenceChanged(context)
                callbacks.syncSelnovanConsent(context)
                callbacks.onGeoMediaPreferenceChanged(context)
            }
            store.geoDataKey(context) -> callbacks.onGeoMediaAllowedChanged(context, prefs.getBoolean(key, false))
            store.geoMediaKey(context) -> {
                callbacks.onPartnerConsentChanged(context, prefs.getBoolean(key, false))
                callbacks.onGeoMediaPreferenceChanged(context)
            }
            else -> if (key.startsWith("IABTCF_")) callbacks.onPreferenceChanged(context)
        }
    }
}
