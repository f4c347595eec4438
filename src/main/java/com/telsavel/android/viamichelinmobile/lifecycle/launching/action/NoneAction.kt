/*
 * Launch action for the no-op case: it only logs, leaving the activity and listener untouched.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.app.Activity
import android.util.Log

class NoneAction : LaunchingActionImpl() {
    override fun doAction(activity: Activity, completionListener: CompletionListener) {
        //Do Nothing
        Log.i("LaunchingAction", "Do Nothing")
    }

}
