package com.lorveria.cmp.model

import org.json.JSONObject

/**
 * Consent-flow state that outlives app restarts.
 */
interface CmpStateStore {
    var isConsentsRequested: Boolean
    var lastConsentListVersion: String?
    var consentListString: String?
    val consentList: JSONObject?
    var nbLaunchesSinceLastRequest: Int

    /** Marks the consents as requested, resets the launch counter and sets the request time if not set yet */
    fun markConsentRequested()

    /** Returns the current launch counter (since last request), then increments by 1 */
    fun getAndIncrementNbLaunches(): Int

    var lastActionString: String?
    var cmpViewActionsString: String?
    var googleAddtlConsent: String?
    fun setLastConsentRequestTime(now: Long)
    /**
     * true clears the failure date to 0 and false stamps the current time.
     */
    fun updateFailedPostConsentsDate(success: Boolean)
    fun getLastFailedPostConsentsDate(): Long
}
