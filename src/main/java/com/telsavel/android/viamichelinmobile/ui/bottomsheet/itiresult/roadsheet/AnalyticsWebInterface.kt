/*
 * Bridges JavaScript calls from a WebView to AnalyticsSender: the page calls logRoadsheetEvent
 * with a type name and a JSON string, and the matching sender gets values read from that JSON by
 * key.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.roadsheet

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telsavel.android.viamichelinmobile.global.stat.AnalyticsSender

/**
 * Interface that allow to send analytics logs when a js is called in a WebView.
 */
class AnalyticsWebInterface {
    companion object {
        const val TAG                 = "AnalyticsWebInterface"
        const val PAGE_VIEW_TYPE      = "pageview"
        const val EVENT_TYPE          = "event"
        const val VM_PARTNERS_KEY     = "vm_partners"
        const val VM_PARTNER_KEY      = "vm_partner"
    }

    @JavascriptInterface
    fun logRoadsheetEvent(name: String, jsonParams: String) {
        // Names other than pageview and event are ignored; a pageview sends only vm_partners,
        // while an event sends vm_partners and vm_partner.
        when (name) {
            PAGE_VIEW_TYPE -> AnalyticsSender.sendRoadSheetPartnerView(getElementFromJson(jsonParams, VM_PARTNERS_KEY))
            EVENT_TYPE -> AnalyticsSender.sendRoadSheetPartnerEvent(getElementFromJson(jsonParams, VM_PARTNERS_KEY),
                                                                    getElementFromJson(jsonParams, VM_PARTNER_KEY))
        }
    }

    /**
     * Parses the JSON again on each call, so an event parses it twice; a missing key yields null.
     */
    private fun getElementFromJson(jsonParams : String, key: String): String? {
        val json = Gson().fromJson(jsonParams, JsonObject::class.java)
        return if(json.has(key)) json.get(key).asString else null
    }
}
