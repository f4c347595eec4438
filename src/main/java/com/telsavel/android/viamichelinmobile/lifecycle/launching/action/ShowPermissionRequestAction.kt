/*
 * Asks for location permissions at launch, plus notification permission on Android 13 and later,
 * through MainActivity's registered permission launcher.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.os.Build

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager

class ShowPermissionRequestAction : LaunchingActionImpl() {
    override fun doAction(activity: Activity, completionListener: CompletionListener) {

        val preferencesManager = StaticPreferencesManager(activity.applicationContext)
        // Both flags are stored before the activity check, so they are set even when no request is
        // made.
        preferencesManager.setInitialGeolocAsked(true)
        preferencesManager.setInitialNotifAsked(true)
        val permissionsToRequest = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        var permissionsWithNotification = permissionsToRequest
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions request
        // just the two location permissions.
        if (Build.VERSION.SDK_INT >= 33) {
            permissionsWithNotification = permissionsToRequest.plus(POST_NOTIFICATIONS)
        }
        if (activity is MainActivity && !activity.isDestroyed && !activity.isFinishing) {
            // A null launcher makes this a no-op.
            activity.locationPermissionRequest?.launch(permissionsWithNotification)
        }
    }
}
