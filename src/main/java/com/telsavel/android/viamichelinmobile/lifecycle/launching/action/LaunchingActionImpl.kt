package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.app.Activity

/**
 * Hold the concrete implementation of the Launch Action [LaunchingAction].
 * Do not do as if a given Action should be triggered, that's may be not done here.
 */

abstract class LaunchingActionImpl {

    /**
     * Completion, when reported, goes through completionListener rather than the return of this
     * method.
     */
    abstract fun doAction(activity: Activity, completionListener: CompletionListener)

    interface CompletionListener {
        fun onCompleted()
    }
}
