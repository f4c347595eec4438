/*
 * Handles the "menu_parameters" deep link by starting the settings activity from the main
 * activity; the URI and extra parameters are not read.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.activities.SettingsActivity

class OpenParametersMenuDeepLink : DeepLinkingLifeCycleNG(
    "menu_parameters"
) {
    override fun doAction(activity: MainActivity, uri: Uri, deepLinkingParams: Bundle?) {
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }
}
