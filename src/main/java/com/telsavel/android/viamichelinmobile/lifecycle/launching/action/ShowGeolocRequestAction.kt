/*
 * Launching action that asks for location once at startup. It first records in the static
 * preferences that the initial location question was asked, then shows the system prompt for fine
 * location permission.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager

class ShowGeolocRequestAction : LaunchingActionImpl() {

    private val PERMISSIONS_REQUEST_LOCATION = 1

    override fun doAction(
        activity: Activity,
        completionListener: LaunchingActionImpl.CompletionListener
    ) {
        // Save the Boolean to define if the location preference was asked
        StaticPreferencesManager(activity.applicationContext).setInitialGeolocAsked(true)

        // The preference is written before the prompt, so the question counts as asked whatever
        // the user answers. The answer comes back later through the activity's permission
        // callback, matched by request code 1.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSIONS_REQUEST_LOCATION
        )
    }

}
