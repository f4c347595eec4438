package com.telsavel.android.viamichelinmobile.lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.telsavel.android.viamichelinmobile.global.AppCenterUtils

/**
 * Starts the crash reporting of AppCenter when the activity is created (AppCenterUtils decides
 * whether it is enabled).
 */
class AppCenterLifeCycle(val activity: Activity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        AppCenterUtils.checkForCrashes(activity)
    }
}
