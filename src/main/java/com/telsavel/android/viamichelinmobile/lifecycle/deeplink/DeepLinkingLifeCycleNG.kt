/*
 * Routes incoming deep links to a subclass action. onNewIntent stores each new intent on the
 * activity. On resume, if the intent's uri authority or scheme equals the action string, the base
 * class calls doAction with the uri and extras. It then clears the intent so the same link is not
 * handled again.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle

/**
 * Generic lifecycle for links from another application we can handle.
 */
abstract class DeepLinkingLifeCycleNG(val action: String) : LifeCycle<MainActivity>() {
    override fun onNewIntent(activity: MainActivity, intent: Intent) {
        super.onNewIntent(activity, intent)
        // onNewIntent runs before onResume, so storing the intent here makes the next onResume
        // read the new link instead of the one that first launched the activity.
        activity.intent = intent
    }
    override fun onResume(activity: MainActivity) {
        super.onResume(activity)
        if (notLaunchedFromHistory(activity)) {
            val intent = activity.intent
            handlePushParams(activity, intent)
        }
    }

    abstract fun doAction(activity: MainActivity, uri: Uri, bundle: Bundle?)

    private fun notLaunchedFromHistory(activity: MainActivity): Boolean {
        // Guards against the null intent left by clearIntent, and requires the 0x00100000 bit of
        // the intent flags to be clear.
        return null != activity.intent && 0x00100000 and activity.intent.flags == 0
    }

    /**
     * Handle deep link params
     */
    private fun handlePushParams(activity: MainActivity, intent: Intent) {
        // We parse the intent
        val uri = intent.data
        // Either part can match: with action "geo", an opaque uri such as geo:0,0?q=Paris has a
        // null authority but matches by scheme.
        if (uri != null &&
            (uri.authority !=
            null && uri.authority == action ||
            uri.scheme != null && uri.scheme == action)) {
            doAction(activity, uri, intent.extras)
            clearIntent()
        }
    }

    private fun clearIntent() {
        val intent = activity?.intent
        intent?.data = null
        activity?.intent = null
    }
}
