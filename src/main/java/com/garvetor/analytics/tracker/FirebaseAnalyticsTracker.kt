/*
 * Forwards analytics hits to Firebase: each hit becomes an event named by its "name" label, with
 * its type as content_type and its other labels as string parameters, and consent switches
 * Firebase collection on or off.
 */
package com.garvetor.analytics.tracker

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.garvetor.analytics.data.Hit
import com.garvetor.analytics.data.LifeCycle

class FirebaseAnalyticsTracker(val context: Context) : AnalyticsTracker() {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun onLifeCycle(state: LifeCycle) {

    }

    override fun setUserConsent(userConsent: Boolean) {
        super.setUserConsent(userConsent)
        firebaseAnalytics.setAnalyticsCollectionEnabled(userConsent)
    }

    override fun sendHit(hit: Hit) {
        val params = Bundle()
                .apply {
                    putString("content_type", hit.type.name)
                }
        hit.labels.forEach { (key, value) ->
            if (key != "name") {
                params.putString(key.replace("=", ""), value)
            }
        }
        // Hits without a "name" label log nothing; dots become underscores, so "screen.view" logs
        // as "screen_view".
        hit.labels["name"]?.let { firebaseAnalytics.logEvent(it.replace(".", "_"), params) }
    }

    override fun setActivity(activity: Activity?) {

    }

}
