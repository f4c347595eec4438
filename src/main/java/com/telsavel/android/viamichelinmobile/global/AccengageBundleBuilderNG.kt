/*
 * Turns a UserProfile into a Bundle of Accengage device-info fields: customer id, newsletter
 * opt-in, creation date and last-update date. A null profile yields an empty Bundle. Any exception
 * while filling the Bundle is logged and reported, and the Bundle is returned with whatever keys
 * were put before the failure.
 */
package com.telsavel.android.viamichelinmobile.global

import android.os.Bundle
import com.garvetor.android.userprofile.UserProfile
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import java.text.SimpleDateFormat
import java.util.Locale

class AccengageBundleBuilderNG {
    private val KEY_ID_CLIENT: String = "id_client"
    private val KEY_OPTIN_MOBILITY: String = "optin_mobility"
    private val KEY_DATE_INSCRIPTION: String = "date_inscription"
    private val KEY_DATE_MODIFICATION_PROFIL: String = "date_modification_profil"

    private val TAG: String = AccengageBundleBuilderNG::class.java.simpleName

    fun buildBundle(profile: UserProfile?): Bundle {
        val accengageBundle : Bundle = Bundle()

        profile?.let {
            try {
                accengageBundle.putString(KEY_ID_CLIENT, profile.customerId)
                // Opted-in users get ACCENGAGE_YES; everyone else gets an empty string, not
                // ACCENGAGE_NO.
                accengageBundle.putString(
                    KEY_OPTIN_MOBILITY, if (profile.hasOptinNewsletterMobility) {
                        ACCENGAGE_YES
                    } else {
                        ""
                    }
                )
                // Both dates use this one pattern in the device's default locale, with a time-zone
                // name after the seconds.
                val simpleDateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault())
                accengageBundle.putString(KEY_DATE_INSCRIPTION, simpleDateFormat.format(profile.creationDate))
                accengageBundle.putString(KEY_DATE_MODIFICATION_PROFIL, simpleDateFormat.format(profile.lastUpdateDate))
            } catch (e : Exception) {
                logErrorAndReportToCrashlytics(TAG, "Error while building Accengage Bundle", e)
            }
        }
        return accengageBundle
    }
}
