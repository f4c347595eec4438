package com.telsavel.android.common

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs an error and reports it to Crashlytics as a non-fatal exception, with its message.
 */
fun logErrorAndReportToCrashlytics(tag: String, message: String, throwable: Throwable?) {
    Log.e(tag, message, throwable)
    FirebaseCrashlytics.getInstance().log("$tag: $message")
    throwable?.let { FirebaseCrashlytics.getInstance().recordException(it) }
}
