/*
 * Keeps CMP timing timestamps in shared preferences and copies consents from a consent-list JSON
 * into the IAB consent store. Timestamps are read and written through SharedPrefHelper under fixed
 * keys. Recording a success also zeroes the attempt timestamp, so the two values are read as a
 * pair. storeCmpConsents parses the JSON, walks the purposes array recursively through
 * updatePurposeConsents, then stores each custom vendor's consent under its storage key.
 */
package com.lorveria.cmp

import android.content.Context
import com.lorveria.consents.ConsentsManager
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.iab.ConsentManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object CmpManagerStore {

    private const val KEY_LAST_POST_CONSENTS_TIME = "CmpManagerStoreLAST_POST_CONSENTS_TIME"
    private const val KEY_LAST_GET_CMP_ATTEMPT_DATE = "CmpManagerStoreLAST_GET_CMP_ATTEMPT_DATE"
    private const val KEY_LAST_GET_CMP_SUCCESS_DATE = "CmpManagerStoreLAST_GET_CMP_SUCCESS_DATE"

    // internal object getters
    fun getLastPostConsentsTime(context: Context): Long =
        SharedPrefHelper.getLong2(context, KEY_LAST_POST_CONSENTS_TIME)
    fun getLastGetCmpAttemptDate(context: Context): Long =
        SharedPrefHelper.getLong2(context, KEY_LAST_GET_CMP_ATTEMPT_DATE)
    fun getLastGetCmpSuccessDate(context: Context): Long =
        SharedPrefHelper.getLong2(context, KEY_LAST_GET_CMP_SUCCESS_DATE)


    // internal object setters
    fun setLastPostConsentsTime(context: Context, lastPostConsentsTime: Long) =
        SharedPrefHelper.putLong2(context, KEY_LAST_POST_CONSENTS_TIME, lastPostConsentsTime)
    fun setLastGetCmpAttemptDate(context: Context, lastGetCmpAttemptDate: Long) =
        SharedPrefHelper.putLong2(context, KEY_LAST_GET_CMP_ATTEMPT_DATE, lastGetCmpAttemptDate)
    /**
     * Unlike the other setters, this one has a block body because a recorded success also resets
     * the attempt timestamp to 0.
     */
    fun setLastGetCmpSuccessDate(context: Context, lastGetCmpSuccessDate: Long) {
        SharedPrefHelper.putLong2(context, KEY_LAST_GET_CMP_SUCCESS_DATE, lastGetCmpSuccessDate)
        // Reset last fetch attempt
        setLastGetCmpAttemptDate(context, 0L)
    }


    /**
     * Stores the purpose and vendor consents of the given consent list
     * @param context Current context
     * @param consentList Main consent list's JSON object
     * @param consentManager ConsentsManager instance
     */
    //TODO Should be in consent related class
    @JvmStatic
    fun storeCmpConsents(context: Context, consentList: String?, consentManager: ConsentsManager) {

        // The IAB store is fetched from the manager once and passed down to the recursive purpose
        // walk.
        val consentTool = consentManager.iabStore

        try {
            // A null consentList gives a null object, so neither has() check below equals true and
            // nothing is stored. Malformed text throws JSONException, which is caught below.
            val consentObject = consentList?.let { JSONObject(it) }

            // Handle purposes
            if (consentObject?.has("purposes") == true) {
                val purposes = consentObject.getJSONArray("purposes")

                // Purposes are handled in array order, and each entry's nested children are
                // visited depth first.
                for (i in 0 until purposes.length()) {
                    val purposeObject = purposes.getJSONObject(i)

                    updatePurposeConsents(context, purposeObject, consentTool)
                }
            }

            // Handle vendors (custom vendors)
            if (consentObject?.has("vendors") == true) {
                val vendors = consentObject.getJSONArray("vendors")

                for (j in 0 until vendors.length()) {
                    val vendorConsent = vendors.getJSONObject(j)

                    // store custom vendor consent
                    if (vendorConsent.has("consent") && vendorConsent.has("storage_key")) {
                        consentTool.storeConsent(
                            vendorConsent.optBoolean("consent"),
                            vendorConsent.getString("storage_key"),
                            context
                        )
                    }
                }
            }
        } catch (e: JSONException) {
            // A JSONException in either loop, such as a non-object element, stops the remaining
            // entries; anything stored before it stays stored.
            LogManager.logInternal(
                "CmpManagerStore",
                "Could not storeCmpConsents: $e",
                LogManager.Level.ERROR
            )
        }

    }

    //TODO Should be in consent related class
    /**
     * Recursively stores consents for the given purpose and its mapped purposes.
     * @param context Current context
     * @param purpose Purpose's JSON object
     * @param consentTool Consent storage
     */
    private fun updatePurposeConsents(
        context: Context,
        purpose: JSONObject,
        consentTool: ConsentManager
    ) {
        // Each level catches its own JSONException, so an error inside a child call ends only that
        // call and the parent moves on to its next child.
        try {
            // store natives purposes consents
            if (purpose.has("consent") && purpose.has("storage_key")) {
                consentTool.storeConsent(
                    purpose.optBoolean("consent"),
                    purpose.getString("storage_key"),
                    context
                )
            }
            // A JSON null for mapped_purposes counts as absent, so such purposes get only the
            // direct storage above.
            if (purpose.has("mapped_purposes") && !purpose.isNull("mapped_purposes")) {
                // A purpose with children also has its consent saved under "stack" plus iab_id;
                // for example, iab_id 3 gives stack3. A missing iab_id throws, which skips the
                // children.
                if (purpose.has("consent")) {
                    val tcfStackKey =
                        "stack" + purpose.getString("iab_id")
                    ConsentManager().storeConsent(
                        purpose.optBoolean("consent"), tcfStackKey, context
                    )
                }
                val childPurposes = purpose.getJSONArray("mapped_purposes")
                for (i in 0 until childPurposes.length()) {
                    val childPurpose = childPurposes.getJSONObject(i)

                    // Recursion goes as deep as mapped_purposes nest, and every child follows the
                    // same direct and stack storage rules.
                    updatePurposeConsents(context, childPurpose, consentTool)
                }
            }

        } catch (e: JSONException) {
            LogManager.logInternal(
                "CmpManagerStore",
                "Could not updatePurposeConsents: $e",
                LogManager.Level.ERROR
            )
        }

    }
}
