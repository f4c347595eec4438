/*
 * Keeps the activity's screen from going to sleep: once registered as a lifecycle observer, it
 * adds the keep-screen-on flag to the activity's window when the owner reaches ON_CREATE.
 */
package com.telsavel.android.viamichelinmobile.lifecycle

import android.app.Activity
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class BlockSleepLifeCycleNG(val activity: Activity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        blockSleep(true)
    }

    private fun blockSleep(shouldBlockSleep: Boolean) {
        if (shouldBlockSleep) {
            // The flag belongs to this activity's window, so it takes effect only while that
            // window is visible.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
