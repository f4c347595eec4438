package com.lorveria.cmp

import android.content.Context
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.cmp.model.CmpConfig
import com.lorveria.cmp.model.CmpStateStore
import com.lorveria.metadata.remoteParams.RemoteParams
import java.util.concurrent.TimeUnit

internal object CmpManagerUtils {

    /**
     * Compares last consentPageId received from server with the one from the newest API response.
     * @param consentConfig Parsed config object
     * @param cmpState Cmp store in this file
     * @return False if both are null or equal. True otherwise
     */
    @JvmStatic
    fun checkConsentPageIdChanged(consentConfig : CmpConfig, cmpState : CmpStateStore): Boolean {
       // Example: last "12" and new null gives true, while last "12" and new "12" gives false.
       var res : Boolean
       if(consentConfig.consentPageId != null && cmpState.lastConsentListVersion != null){
             res = consentConfig.consentPageId != cmpState.lastConsentListVersion
       }else{
           res = (consentConfig.consentPageId != null || cmpState.lastConsentListVersion != null)
       }
       LogManager.logInternal("CmpManagerUtils", "- checkConsentPageIdChanged: "+res +" (last "+cmpState.lastConsentListVersion+" new "+consentConfig.consentPageId+")", LogManager.Level.DEBUG)
        return res
    }


    /**
     * Returns true if time interval from last Cmp fetch (success or fail) is bigger
     * than the intervals provided by remote params
     */
    fun shouldGetCmp(context: Context): Boolean {
        // Skip when consents were posted too recently
        if(consentsPostedTooRecently(context)) {
            // The fetch timestamps are not read here, so every consent post delays a CMP fetch by
            // at least 5 minutes.
            return false;
        }
        val lastAttemptTimestamp = CmpManagerStore.getLastGetCmpAttemptDate(context)
        val lastSuccessTimestamp = CmpManagerStore.getLastGetCmpSuccessDate(context)
        val cmpConfigTimingParams = RemoteParams.getInstance(context)
            .cmpTimingParams
        // Remote intervals are given in hours, so 24 becomes 86,400,000 ms.
        val cmpSuccessInterval =
            TimeUnit.HOURS.toMillis(cmpConfigTimingParams.postTimeInterval.toLong())
        val cmpAttemptInterval =
            TimeUnit.HOURS.toMillis(cmpConfigTimingParams.attemptPostTimeInterval.toLong())
        LogManager.logInternal("CmpManagerUtils", "- should get Cmp: ", LogManager.Level.DEBUG)

        return DateFormatHelper.isIntervalElapsed(context,
            lastSuccessTimestamp,
            cmpSuccessInterval,
            lastAttemptTimestamp,
            cmpAttemptInterval
        )

    }

    // Returns true if less than 5min passed since last post consent request
    private fun consentsPostedTooRecently(context: Context): Boolean {
        val lastPostConsentTimestamp = CmpManagerStore.getLastPostConsentsTime(context)
        // 5 * 60 * 1000 = 300,000 ms. If the clock has moved back since the post, the difference
        // is negative and this returns true.
        val res = System.currentTimeMillis() - lastPostConsentTimestamp < 5 * 60 * 1000
        LogManager.logInternal("CmpManagerUtils", "- consentsPostedTooRecently: $res", LogManager.Level.DEBUG)
        return res
    }
}
