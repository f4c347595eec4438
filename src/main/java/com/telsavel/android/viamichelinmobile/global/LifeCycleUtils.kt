/*
 * Adds a Lifecycle extension that registers an observer, and if addObserver throws, logs and
 * reports the exception instead of rethrowing it.
 */
package com.telsavel.android.viamichelinmobile.global

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.telsavel.android.common.logErrorAndReportToCrashlytics

private const val TAG = "LifeCycleUtils"

fun Lifecycle.addObserverSafely(observer: LifecycleObserver){
    try {
        this.addObserver(observer)
    } catch (e: Exception) {
        logErrorAndReportToCrashlytics(TAG, "addObserver failed", e)
    }
}
