/*
 * Builds JSON bodies for the CMP fetch and post-consents requests from the IAB consent storage,
 * the device locale and the CMP state. When a put throws, both builders still return the object,
 * holding only the keys added before the failure.
 */
package com.lorveria.cmp

import android.content.Context
import com.lorveria.cmp.model.CmpStateStore
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.iab.ConsentManager
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object CmpRequestsBuilder {

    //Builds and returns JSON object containing params specific to CMP request
    @JvmStatic
    fun buildCmpParams(context: Context,
                       consentStorage: ConsentManager,
                       consentPageId:String?,
                       simplifiedConsentsList:JSONObject?): JSONObject {


        val cmpParams = JSONObject()
        try {
            // JSONObject.put with a null value removes the key, so a null consentPageId or consent
            // list is left out of the payload.
            cmpParams.put("consentPageId", consentPageId)
            cmpParams.put("iabConsentString", consentStorage.getConsentString(context))
            cmpParams.put("iabParsedPurposes", consentStorage.getParsedPurposes(context))
            cmpParams.put("iabParsedVendors", consentStorage.getParsedVendors(context))
            cmpParams.put("consentList", simplifiedConsentsList)
            // Locale.toString gives underscore forms such as en_US, not a hyphenated language tag.
            cmpParams.put("preferredLanguage", Locale.getDefault().toString())
        } catch (e: JSONException) {
            LogManager.logInternal("CmpRequestsBuilder", "Couldn't build CmpParams: $e", LogManager.Level.ERROR)
            return cmpParams
        }
        return cmpParams
    }




    //Builds and returns JSON object containing params specific to PostConsents request
    @JvmStatic
    fun buildPostConsentsParams(context: Context,
                                consentStorage: ConsentManager,
                                cmpState: CmpStateStore?,
                                consentPageId:String?): JSONObject? {

        val requestParams = JSONObject()
        try {

            // Without a CMP state, only the page id, the IAB fields and the timestamp are sent.
            if(cmpState != null){
                requestParams.put("actions", cmpState.cmpViewActionsString)
                // The consent list is sent as a string, so the server receives JSON text nested
                // inside a string field.
                requestParams.put("consents", cmpState.consentList.toString())
                requestParams.put("finalAction", cmpState.lastActionString)
                requestParams.put("googleAddtlConsent", cmpState.googleAddtlConsent)
            }
            // Both "" and null leave out the consentPageId key.
            if( consentPageId != "" && (consentPageId != null)) {
                requestParams.put("consentPageId", consentPageId)
            }
            requestParams.put("iabConsentString", consentStorage.getConsentString(context))
            requestParams.put("iabParsedPurposes", consentStorage.getParsedPurposes(context))
            requestParams.put("iabParsedVendors", consentStorage.getParsedVendors(context))
            // displayedAt takes the current time at build, formatted by
            // DateFormatHelper.dateTimeFormat.
            requestParams.put(
                "displayedAt", DateFormatHelper.dateTimeFormat.format(Date())
            )

        } catch (e: JSONException) {
            LogManager.logInternal("CmpRequestsBuilder", "Couldn't build postConsents params: $e", LogManager.Level.ERROR)
        }
        return requestParams
    }
}
