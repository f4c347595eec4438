/*
 * Stores the consent-flow state under separate preference keys through SharedPrefHelper. The
 * exception is googleAddtlConsent, which lives in the app's default SharedPreferences. At
 * construction, a legacy JSON state under one key is copied into those keys and then removed.
 * markConsentRequested and getAndIncrementNbLaunches work on the stored launch counter and request
 * flag. consentList parses the stored raw string on every read and hands it to
 * ConsentsHelper.buildConsentList. The failed-post date holds 0 after a successful post and the
 * current time after a failed one.
 */
package com.lorveria.cmp.model

import android.content.Context
import android.preference.PreferenceManager
import com.lorveria.helper.ConsentsHelper
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import org.json.JSONObject

class CmpStatePrefs(context: Context) : CmpStateStore {
    companion object {
        private const val TAG = "SPTCmpState"
        // Legacy JSON state, migrated to separate keys then removed
        private const val OLD_STATE_KEY = "SPTCmpState"
        private const val CONSENTS_REQUESTED_PROP = "ConsentsRequested"
        private const val LAST_REQUEST_TIME_PROP = "LastConsentRequestTime"
        private const val LAST_FAILED_POST = "LastFailedPostConsentsDate"
        private const val LAST_ACTION_STRING = "LastActionString"
        private const val CMP_VIEW_ACTIONS_STRING = "CmpViewActionsString"
        private const val LAST_CONSENT_LIST_VERSION_PROP = "LastConsentListVersion"
        private const val CONSENT_LIST_STRING_PROP = "ConsentListString"
        private const val NB_LAUNCHES_PROP = "NbLaunchesSinceLastRequest"
        private const val ADD_TL_CONSENT = "IABTCF_AddtlConsent"
    }

    /**
     * Declared before the init block because migrateLegacyState writes through setters that use
     * this context.
     */
    private val appContext: Context = context.applicationContext

    init {
        migrateLegacyState()
    }

    private fun migrateLegacyState() {
        // Reading only when the key exists gives null otherwise, which skips the migration.
        val state = if (SharedPrefHelper.hasKey(appContext, OLD_STATE_KEY)) {
            SharedPrefHelper.getString2(appContext, OLD_STATE_KEY)
        } else {
            null
        }

        if (!state.isNullOrEmpty()) {
            // A malformed legacy string makes JSONObject throw out of the constructor. The old key
            // is then not removed.
            val oldState = JSONObject(state)
            consentListString = oldState.optString("consentListString")
            lastConsentListVersion = oldState.optString("lastConsentListVersion")
            // The time values go through setter functions because they are not exposed as
            // properties. optLong gives 0 for a missing key.
            setLastFailedPostConsentsDate(oldState.optLong("lastFailedPostConsentsDate"))
            isConsentsRequested = oldState.optBoolean("consentsRequested")
            setLastConsentRequestTime(oldState.optLong("lastConsentRequestTime"))
            nbLaunchesSinceLastRequest = oldState.optInt("nbLaunchesSinceLastRequest")
            // The legacy object used m-prefixed names for these two fields.
            cmpViewActionsString = oldState.optString("mCmpViewActionsString")
            lastActionString = oldState.optString("mLastActionString")
            // Removed only after every value is copied, so a later construction finds nothing to
            // migrate.
            SharedPrefHelper.removeKey(appContext, OLD_STATE_KEY)
        }
    }

    override var isConsentsRequested: Boolean
        get() {
            return SharedPrefHelper.getBoolean2(appContext, CONSENTS_REQUESTED_PROP)
        }
        set(value) {
            SharedPrefHelper.putBoolean2(appContext, CONSENTS_REQUESTED_PROP, value)
        }

    override var lastConsentListVersion: String?
        get() = SharedPrefHelper.getString2(appContext, LAST_CONSENT_LIST_VERSION_PROP)
        set(value) {
            SharedPrefHelper.putString2(appContext, LAST_CONSENT_LIST_VERSION_PROP, value)
        }

    override var consentListString: String?
        get() = SharedPrefHelper.getString2(appContext, CONSENT_LIST_STRING_PROP)
        set(value) {
            SharedPrefHelper.putString2(appContext, CONSENT_LIST_STRING_PROP, value)
        }

    override val consentList: JSONObject?
        get() {
            // A null, empty or whitespace-only string returns null without any parsing.
            return if (consentListString.isNullOrBlank()) {
                null
            } else {
                // Any exception from parsing or from buildConsentList is logged and turned into
                // null. Callers therefore see the same result for a corrupt string as for an
                // absent one.
                try {
                    val consentListRawObject = consentListString?.let {
                        JSONObject(it)
                    }

                    ConsentsHelper.buildConsentList(consentListRawObject)
                } catch (e: Exception) {
                    LogManager.logInternal(TAG, e.toString(), LogManager.Level.ERROR)
                    null
                }
            }
        }

    override var nbLaunchesSinceLastRequest: Int
        get() = SharedPrefHelper.getInt2(appContext, NB_LAUNCHES_PROP)
        set(value) {
            SharedPrefHelper.putInt2(appContext, NB_LAUNCHES_PROP, value)
        }

    /**
     * The request time is written only when still 0, so it keeps the time of the first request. A
     * first call at time T1 stores T1, and a later call at T2 leaves T1 in place. The flag and the
     * counter are updated on every call.
     */
    override fun markConsentRequested() {
        isConsentsRequested = true
        nbLaunchesSinceLastRequest = 0
        if (getLastConsentRequestTime() == 0L) {
            setLastConsentRequestTime(System.currentTimeMillis())
        }
    }

    /**
     * Returns the value before the increment: with 2 stored, this returns 2 and stores 3.
     */
    override fun getAndIncrementNbLaunches(): Int {
        val nbLaunches = nbLaunchesSinceLastRequest
        nbLaunchesSinceLastRequest = nbLaunches + 1
        return nbLaunches
    }

    override var lastActionString: String?
        get() = SharedPrefHelper.getString2(appContext, LAST_ACTION_STRING)
        set(value) {
            SharedPrefHelper.putString2(appContext, LAST_ACTION_STRING, value)
        }


    override var cmpViewActionsString: String?
        get() = SharedPrefHelper.getString2(appContext, CMP_VIEW_ACTIONS_STRING)
        set(value) {
            SharedPrefHelper.putString2(appContext, CMP_VIEW_ACTIONS_STRING, value)
        }

    /**
     * Uses the default SharedPreferences under the IAB TCF key name rather than SharedPrefHelper,
     * so other code reading that file by that key sees it. It returns "" when unset.
     */
    override var googleAddtlConsent: String?
        get() = PreferenceManager.getDefaultSharedPreferences(appContext).getString(ADD_TL_CONSENT, "")
        set(value) {
            LogManager.debug(TAG, "set googleAddtlConsent: $value")
            // apply() updates memory at once and writes to disk in the background. Android treats
            // putString with null as removing the key.
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(ADD_TL_CONSENT, value).apply()
        }

    /**
     * Not part of CmpStateStore. markConsentRequested uses it to tell whether a request time is
     * already set, with 0 meaning none.
     */
    fun getLastConsentRequestTime(): Long {
        return SharedPrefHelper.getLong2(appContext, LAST_REQUEST_TIME_PROP)
    }

    override fun setLastConsentRequestTime(now: Long) {
        SharedPrefHelper.putLong2(appContext, LAST_REQUEST_TIME_PROP, now)
    }

    /**
     * Success stores 0, which clears any earlier failure. Failure stores the current epoch
     * milliseconds, so a caller can measure the time since the last failed post.
     */
    override fun updateFailedPostConsentsDate(success: Boolean) {
        setLastFailedPostConsentsDate(
            if (success) {
                0L
            } else {
                System.currentTimeMillis()
            }
        )
    }

    override fun getLastFailedPostConsentsDate(): Long {
        return SharedPrefHelper.getLong2(appContext, LAST_FAILED_POST)
    }

    fun setLastFailedPostConsentsDate(value: Long) {
        SharedPrefHelper.putLong2(appContext, LAST_FAILED_POST, value)
    }
}
