package com.lorveria.cmp.model

import org.json.JSONObject

/**
 * The consent page and its display rules, as the server last sent them.
 */
interface CmpConfigStore {
    var consentPageContent: String?
    var consentPageId: String?
    var consentPageUrl: String?
    var minDays: Int
    var minLaunches: Int
    var shouldAskConsent: Boolean
    var consentStringLocked: Boolean

    fun updateFromJSON(json: JSONObject)

    /** True when both the page content and its URL are there. */
    fun checkConsentConfigContentOk(): Boolean
}
