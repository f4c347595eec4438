/*
 * Starts AppCenter with Analytics and Crashes for the activity's Application, gated by
 * isAppCenterEnabled.
 */
package com.telsavel.android.viamichelinmobile.global

import android.app.Activity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

object AppCenterUtils {

    private const val APP_CENTER_ID = "YOUR_APP_CENTER_APP_SECRET"

    /**
     * Initialize AppCenter SDK
     */
    @JvmStatic
    fun checkForCrashes(activity: Activity) {
        // isAppCenterEnabled returns a constant false, so this start call is skipped on every
        // call.
        if (isAppCenterEnabled()) {
            AppCenter.start(
                    activity.application,
                    APP_CENTER_ID,
                    Analytics::class.java,Crashes::class.java)

        }
    }

    /**
     * Return true if AppCenter is enabled
     */
    @JvmStatic
    private  fun isAppCenterEnabled() = false


}
