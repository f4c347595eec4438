/*
 * Keeps the consent-page configuration in shared preferences, one key per setting, and every
 * property reads or writes its key through SharedPrefHelper on each access, so the object caches
 * nothing. At construction it moves any legacy JSON blob into the separate keys and then deletes
 * the blob, so this migration runs once. updateFromJSON applies a server JSON object over the
 * stored values. checkConsentConfigContentOk then reports whether both the page content and the
 * page URL hold usable text.
 */
package com.lorveria.cmp.model

import android.content.Context
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import org.json.JSONObject

class CmpConfig(context: Context) : CmpConfigStore {
    companion object {
        private const val TAG = "SptCmpServerConfig"
        private const val OLD_PREFS = "SPTCmpServerConfig"
        private const val CONSENT_PAGE_ID = "consent_page_id"
        private const val CONSENT_PAGE_URL = "consent_page_url"
        private const val CONSENT_PAGE_CONTENT = "consent_page_content"
        private const val MIN_DAYS = "min_days"
        private const val MIN_LAUNCHES = "min_launches"
        private const val SHOULD_ASK_CONSENT = "should_ask_for_consent"
        private const val CONSENT_STRING_LOCKED = "iab_consent_string_locked"
    }

    /**
     * The application context is used so that an Activity passed in is not kept alive by this
     * long-lived store. It must be declared before the init block, because the migration there
     * calls the property setters, which use it.
     */
    private val mContext: Context = context.applicationContext

    init {
        // Migration runs before any caller can read the properties, so reads after construction
        // already see the migrated values.
        legacyToCurrentConfig()
    }

    private fun legacyToCurrentConfig() {
        val oldConfig = SharedPrefHelper.getString2(mContext, OLD_PREFS)
        if (!oldConfig.isNullOrEmpty()) {
            // JSONObject throws JSONException on malformed text, and that exception leaves the
            // constructor. Because the old key is only removed at the end, the migration is tried
            // again on the next construction.
            val oldJsonConfig = JSONObject(oldConfig)
            consentPageId = oldJsonConfig.optString("mConsentPageId", "")
            consentPageUrl = oldJsonConfig.optString("mConsentPageUrl", "")
            consentPageContent = oldJsonConfig.optString("mConsentPageContent", "")
            minDays = oldJsonConfig.optInt("mMinDays")
            minLaunches = oldJsonConfig.optInt("mMinLaunches")
            // Missing legacy values fall back to true here, matching the getter's default. optInt
            // and optBoolean without a fallback give 0 and false.
            shouldAskConsent = oldJsonConfig.optBoolean("mShouldAskConsent", true)
            consentStringLocked = oldJsonConfig.optBoolean("mConsentStringLocked")
            SharedPrefHelper.removeKey(mContext, OLD_PREFS)
        }
    }

    override fun updateFromJSON(json: JSONObject) {
        // The three strings are always overwritten, and a missing key stores "", which clears the
        // old value. The numeric and boolean fields below keep their current stored value when the
        // key is missing or cannot be converted. For example, {"min_days": 3} sets minDays to 3,
        // keeps minLaunches and empties the page id, URL and content.
        consentPageId = json.optString(CONSENT_PAGE_ID) ?: ""
        consentPageUrl = json.optString(CONSENT_PAGE_URL) ?: ""
        consentPageContent = json.optString(CONSENT_PAGE_CONTENT) ?: ""
        minDays = json.optInt(MIN_DAYS, minDays)
        minLaunches = json.optInt(MIN_LAUNCHES, minLaunches)
        shouldAskConsent = json.optBoolean(SHOULD_ASK_CONSENT, shouldAskConsent)
        consentStringLocked = json.optBoolean(CONSENT_STRING_LOCKED, consentStringLocked)
    }

    /**
     * @return true if the configuration contains a page content and a page url
     */
    override fun checkConsentConfigContentOk(): Boolean {
        // The literal "null" is rejected because org.json's optString returns "null" for a JSON
        // null value. So {"consent_page_content": null} passed to updateFromJSON fails this check,
        // just like an empty or absent value.
        val pageContentOk: Boolean = consentPageContent != "null" && consentPageContent != "" && consentPageContent != null
        val pageUrlOk : Boolean = consentPageUrl != "null" && consentPageUrl != "" && consentPageUrl != null
        val result: Boolean = pageContentOk && pageUrlOk

        // Both flags are logged only on failure, so the log shows which of the two fields was
        // missing.
        if (!result) {
            LogManager.logInternal(TAG, "PageContent != null: $pageContentOk", LogManager.Level.DEBUG)
            LogManager.logInternal(TAG, "PageUrl != null: $pageUrlOk", LogManager.Level.DEBUG)
        }

        return result
    }

    /**
     * No backing field: every CmpConfig instance built on the same app reads and writes the same
     * preference key.
     */
    override var consentPageContent: String?
        get() = SharedPrefHelper.getString2(mContext, CONSENT_PAGE_CONTENT)
        set(value) {
            SharedPrefHelper.putString2(mContext, CONSENT_PAGE_CONTENT, value)
        }

    override var consentPageId: String?
        get() = SharedPrefHelper.getString2(mContext, CONSENT_PAGE_ID)
        set(value) {
            SharedPrefHelper.putString2(mContext, CONSENT_PAGE_ID, value)
        }

    override var consentPageUrl: String?
        get() = SharedPrefHelper.getString2(mContext, CONSENT_PAGE_URL)
        set(value) {
            SharedPrefHelper.putString2(mContext, CONSENT_PAGE_URL, value)
        }

    override var minDays: Int
        get() = SharedPrefHelper.getInt2(mContext, MIN_DAYS)
        set(value) {
            SharedPrefHelper.putInt2(mContext, MIN_DAYS, value)
        }

    override var minLaunches: Int
        get() = SharedPrefHelper.getInt2(mContext, MIN_LAUNCHES)
        set(value) {
            SharedPrefHelper.putInt2(mContext, MIN_LAUNCHES, value)
        }

    /**
     * Defaults to true when never stored, so consent is asked for unless a configuration says
     * otherwise.
     */
    override var shouldAskConsent: Boolean
        get() = SharedPrefHelper.getBoolean2(mContext, SHOULD_ASK_CONSENT, true)
        set(value) {
            SharedPrefHelper.putBoolean2(mContext, SHOULD_ASK_CONSENT, value)
        }

    /**
     * Defaults to false when never stored.
     */
    override var consentStringLocked: Boolean
        get() = SharedPrefHelper.getBoolean2(mContext, CONSENT_STRING_LOCKED, false)
        set(value) {
            SharedPrefHelper.putBoolean2(mContext, CONSENT_STRING_LOCKED, value)
        }
}
