/*
 * Wraps the Didomi consent SDK: each public helper maps a feature to a fixed vendor ID, a
 * caller-given vendor ID or a purpose ID, then hands off to one of three private readers. The
 * asynchronous readers register a callback with onReady, so the caller's function runs once the
 * SDK is ready. It gets true only if the ID is in the enabled global-consent vendor set or in the
 * enabled purpose-consent set. The sync reader answers at once and returns false while the SDK is
 * not ready. An exception thrown while calling the SDK is logged and reported, and the readers
 * then treat consent as refused.
 */
package com.telsavel.android.viamichelinmobile.common

import androidx.appcompat.app.AppCompatActivity

import com.telsavel.android.common.logErrorAndReportToCrashlytics

import io.didomi.sdk.Didomi

const val TAG = "DidomiSettings"


const val DIDOMI_GOOGLE_DFP_ID = "google"

const val DIDOMI_MEASURE_AD_PERFORMANCE = "measure_ad_performance"

/**
 * Reads the same vendor ID as getAccengageConsent below, so both always give the same answer.
 */
fun getPushNotifConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_PUSH_NOTIF_ID, function)

/** The push vendor of the consent notice is Accengage's */
fun getAccengageConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_PUSH_NOTIF_ID, function)

fun getAppNexusConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_APP_NEXUS_ID, function)

fun getCrashlyticsConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_FIREBASE_CRASHLYTICS_ID, function)

fun getPerformanceConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_FIREBASE_PERFORMANCE_ID, function)

/**
 * The caller-given ID is looked up in the same global vendor consent set as the fixed IDs.
 */
fun getPartnerConsent(didomiVendorId: String, function: (Boolean) -> Unit) = getConsent(didomiVendorId, function)

/**
 * Checks the enabled purpose set rather than the vendor set, so the argument must be a purpose ID.
 */
fun getPartnerConsentWithPurpose(didomiPurposeId: String, function: (Boolean) -> Unit) = getPurposeConsent(didomiPurposeId, function)

fun getAnalyticsConsent(function: (Boolean) -> Unit) = getConsent(DIDOMI_GOOGLE_ANALYTICS_ID, function)

fun getAnalyticsConsentSync() = getConsentSync(DIDOMI_GOOGLE_ANALYTICS_ID)

fun getGoogleDFPConsentSync() = getConsentSync(DIDOMI_GOOGLE_DFP_ID)
/**
 * Actions Consent
 */
fun showNotice(activity: AppCompatActivity) {
    try {
        Didomi.getInstance().setupUI(activity)
    } catch (e: Exception) {
        // A message can be null, in which case an empty string is logged along with the exception.
        logErrorAndReportToCrashlytics(TAG, e.message ?: "", e)
    }
}

fun showPreference(activity: AppCompatActivity) {
    try {
        Didomi.getInstance().showPreferences(activity)
    } catch (e: Exception) {
        logErrorAndReportToCrashlytics(TAG, e.message ?: "", e)
    }
}
/**
 * The callback may run later and not on this call stack; only an exception thrown while
 * registering it reaches the catch, which then answers false at once.
 */
private fun getConsent(vendorId: String, function: (Boolean) -> Unit) {
    try {
        Didomi.getInstance().onReady {
            function(Didomi.getInstance().userStatus.vendors.globalConsent.enabled.contains(vendorId))
        }
    } catch (e: Exception) {
        logErrorAndReportToCrashlytics(TAG, e.message ?: "", e)
        function(false)
    }
}

private fun getPurposeConsent(purposeId: String, function: (Boolean) -> Unit) {
    try {
        Didomi.getInstance().onReady {
            function(Didomi.getInstance().userStatus.purposes.consent.enabled.contains(purposeId))
        }
    } catch (e: Exception) {
        logErrorAndReportToCrashlytics(TAG, e.message ?: "", e)
        function(false)
    }
}

private fun getConsentSync(vendorId: String): Boolean {
    return try {
        // The && short-circuits, so userStatus is read only once the SDK is ready; before that the
        // result is false even if the user consented.
        Didomi.getInstance().isReady() && Didomi.getInstance().userStatus.vendors.globalConsent.enabled.contains(vendorId)
    } catch (e: Exception) {
        logErrorAndReportToCrashlytics(TAG, e.message ?: "", e)
        false
    }
}

const val DIDOMI_PUSH_NOTIF_ID = "c:accengage-PxWpeEQE"

const val DIDOMI_APP_NEXUS_ID = "32"

const val DIDOMI_FIREBASE_CRASHLYTICS_ID = "c:firebasec-T4eGtR6L"

const val DIDOMI_FIREBASE_PERFORMANCE_ID = "c:firebasep-7eMEfMyX"

const val DIDOMI_GOOGLE_ANALYTICS_ID = "c:googleana-CkThJPfi"
