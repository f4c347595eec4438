/*
 * Persists device-level flags, sent parameters and post timestamps through SharedPrefHelper, one
 * key per property, read and written on every access. Construction copies a legacy JSON object
 * under an old key into the newer SPT_-prefixed keys, then deletes it. When a key was never
 * stored, ad tracking reads as false and SDK enabled reads as true.
 */
package com.lorveria.device

import android.content.Context
import com.lorveria.helper.SharedPrefHelper
import org.json.JSONObject

class SPTDeviceState(private val mContext: Context) {
    companion object {
        private const val OLD_PREF_KEY = "SPTDeviceState"
        private const val OLD_SENT_PARAMS_VALUES = "sentParamsValues"
        private const val OLD_AD_TRACKING_ENABLED = "isAdTrackingEnabled"
        private const val OLD_SDK_ENABLED = "isSdkEnabled"
        private const val OLD_LAST_POST_DEVICE_TIME = "lastPostDeviceDate"
        private const val OLD_LAST_POST_DEVICE_ATTEMPT_TIME = "lastPostDeviceAttemptTime"

        private const val SENT_PARAMS_VALUES = "SPT_sentParamsValues"
        private const val AD_TRACKING_ENABLED = "SPT_isAdTrackingEnabled"
        private const val SDK_ENABLED = "SPT_isSdkEnabled"
        private const val LAST_POST_DEVICE_TIME = "SPT_lastPostDeviceTime"
        private const val LAST_POST_DEVICE_ATTEMPT_TIME = "SPT_lastPostDeviceAttemptTime"

        private const val DEFAULT_AD_TRACKING_ENABLED = false
        private const val DEFAULT_SDK_ENABLED = true
    }

    init {
        legacyRecovery()
    }

    private fun legacyRecovery() {
        // The early return makes migration happen only while the legacy key still exists.
        if (!SharedPrefHelper.hasKey(mContext, OLD_PREF_KEY)) {
            return
        }

        val oldState = SharedPrefHelper.getJsonObject(mContext, OLD_PREF_KEY)
        // optBoolean gives false for a missing key. A legacy object without isSdkEnabled therefore
        // stores false, not DEFAULT_SDK_ENABLED.
        isSdkEnabled = oldState.optBoolean(OLD_SDK_ENABLED)
        isAdTrackingEnabled = oldState.optBoolean(OLD_AD_TRACKING_ENABLED)
        // A missing or non-object value becomes an empty JSONObject, so the stored value is never
        // null.
        sentParamsValues = oldState.optJSONObject(OLD_SENT_PARAMS_VALUES) ?: JSONObject()
        lastPostDeviceAttemptTime = oldState.optLong(OLD_LAST_POST_DEVICE_ATTEMPT_TIME)
        lastPostDeviceTime = oldState.optLong(OLD_LAST_POST_DEVICE_TIME)

        // Deleted after all values are copied, so the next construction returns early.
        SharedPrefHelper.removeKey(mContext, OLD_PREF_KEY)
    }

    var isAdTrackingEnabled: Boolean
        get() {
            return SharedPrefHelper.getBoolean2(mContext, AD_TRACKING_ENABLED, DEFAULT_AD_TRACKING_ENABLED)
        }
        set(value) {
            SharedPrefHelper.putBoolean2(mContext, AD_TRACKING_ENABLED, value)
        }

    /**
     * The setter is the only place here that calls putJson, so a changed object must be assigned
     * back to be stored.
     */
    var sentParamsValues: JSONObject
        get() {
            return SharedPrefHelper.getJsonObject(mContext, SENT_PARAMS_VALUES)
        }
        set(value) {
            SharedPrefHelper.putJson(mContext, SENT_PARAMS_VALUES, value)
        }

    var isSdkEnabled: Boolean
        get() {
            return SharedPrefHelper.getBoolean2(mContext, SDK_ENABLED, DEFAULT_SDK_ENABLED)
        }
        set(value) {
            SharedPrefHelper.putBoolean2(mContext, SDK_ENABLED, value)
        }

    var lastPostDeviceTime: Long
        get() {
            return SharedPrefHelper.getLong2(mContext, LAST_POST_DEVICE_TIME)
        }
        set(value) {
            SharedPrefHelper.putLong2(mContext, LAST_POST_DEVICE_TIME, value)
        }

    var lastPostDeviceAttemptTime: Long
        get() {
            return SharedPrefHelper.getLong2(mContext, LAST_POST_DEVICE_ATTEMPT_TIME)
        }
        set(value) {
            SharedPrefHelper.putLong2(mContext, LAST_POST_DEVICE_ATTEMPT_TIME, value)
        }
}
