package com.lorveria.helper

import android.content.Context
import android.preference.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Consent lists as the server sends them: {"purposes": [...], "vendors": [...]}, each entry with
 * its storage_key and consent, purposes nesting more under mapped_purposes. Each consent is stored
 * under its storage_key in the default preferences (CmpManagerStore).
 */
internal object ConsentsHelper {

    /**
     * The list reduced to {storage_key: consent}, or null without a list.
     */
    @JvmStatic
    fun buildConsentList(consentList: JSONObject?): JSONObject? {
        consentList ?: return null
        val simplified = JSONObject()
        addEntries(consentList.optJSONArray("purposes"), simplified)
        addEntries(consentList.optJSONArray("vendors"), simplified)
        return simplified
    }

    private fun addEntries(entries: JSONArray?, simplified: JSONObject) {
        entries ?: return
        for (i in 0 until entries.length()) {
            val entry = entries.optJSONObject(i) ?: continue
            if (entry.has("storage_key")) {
                simplified.put(entry.getString("storage_key"), entry.optBoolean("consent"))
            }
            addEntries(entry.optJSONArray("mapped_purposes"), simplified)
        }
    }

    @JvmStatic
    fun hasConsent(context: Context, key: String): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)

    /**
     * Legacy consents, {key: consent} for vendors and for purposes, as one consent list.
     */
    @JvmStatic
    fun mergeConsents(legacyVendors: JSONObject?, legacyPurposes: JSONObject?): JSONObject {
        val merged = JSONObject()
        merged.put("purposes", toEntries(legacyPurposes))
        merged.put("vendors", toEntries(legacyVendors))
        return merged
    }

    private fun toEntries(legacy: JSONObject?): JSONArray {
        val entries = JSONArray()
        legacy?.keys()?.forEach { key ->
            entries.put(JSONObject().put("storage_key", key).put("consent", legacy.optBoolean(key)))
        }
        return entries
    }

    /**
     * The list as logs show it: keys and consents only.
     */
    @JvmStatic
    fun sanitizeConsents(consentList: JSONObject): JSONObject = buildConsentList(consentList) ?: JSONObject()
}
